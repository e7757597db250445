/*
 * Collects a new member's name, phone and verification code, asks the server for a code, then
 * creates the member through MemberModel. The get-code button validates name and phone in getDate
 * and calls getCaptcha; the reply reaches onBusinessResponse, which keeps the returned value in
 * userItel and starts a 60-second countdown on getBtn. The create button validates again, plus the
 * code, in getDate2 and passes userItel and password to createMember, whose reply goes to
 * addMemberListener and ends in a result dialog. A Timer thread lowers startTime and posts to
 * handler, which changes the button on the main thread.
 */
package com.almetor.platform.activity.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.member.MemberInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.MemberModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

@ActivityFeature(layout = R.layout.activity_create_vip)
public class CreateMemberActivity extends MBaseActivity implements IBusinessResponseListener<String>, RequestBack {

    @ViewInject(R.id.create_member_name_txt)
    private EditText nameTxt;
    @ViewInject(R.id.create_member_phone_txt)
    private EditText phoneTxt;
    @ViewInject(R.id.create_member_code_txt)
    private EditText codeTxt;
    @ViewInject(R.id.create_member_getcode_btn)
    private Button getBtn;
    @ViewInject(R.id.create_vip_create_btn)
    private Button addBtn;

    private MemberModel model;
    /**
     * Set only by a successful captcha reply in onBusinessResponse; until then createMember
     * receives null here.
     */
    private String userItel;
    private String shop_id;
    private String name, phone, code;
    private DialogLoadingUtil dialogLoadingUtil;
    /**
     * Sent unchanged with every createMember call; nothing in this class changes it.
     */
    private String password = "123456";
    private String TAG = "AAAA";
    private MemberInfo memberInfo;
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left in the countdown; written by the Timer thread and read by handler on the main
     * thread.
     */
    private int startTime;
    private Dialog dialog;

    @Override
    public void initialize() {
        memberInfo = new MemberInfo();
        // Registering this activity as listener routes getCaptcha replies to onBusinessResponse,
        // while createMember replies go to addMemberListener, which is passed per call.
        model = new MemberModel(this);
        model.addBusinessResponseListener(this);
        // Concatenating with an empty string turns the numeric shop id into the String that
        // createMember expects.
        shop_id = "" + LoginModel.getLoginShopInfo(this).getShopId();
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, getResources().getString(R.string.on_processing));
    }

    @Override
    public void onKeydown() {
        setResult(RESULT_OK);
        animFinish();
    }

    @Override
    public void release() {
        // Cancelling stops any pending countdown ticks, and nulling the field makes a later Timing
        // call build a fresh Timer, since a cancelled Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Validates name and phone for a code request, passing the first failing rule's message to
     * T.s; fields name and phone keep the values read here for the later model call.
     */
    public boolean getDate() {
        boolean valid = false;
        name = StringUtil.filterEmoji(nameTxt.getText().toString().trim());
        phone = phoneTxt.getText().toString().trim();

        String testName = nameTxt.getText().toString().trim();

        // If StringUtil.filterEmoji returned a shorter string than the raw trimmed text, something
        // was removed, so the name is rejected before any other check.
        if (testName != null && name != null && testName.length() > name.length()) {
            T.s(context, "姓名不能包含特殊符号");

        } else if (TextUtils.isEmpty(name)) {
            T.s(this, "未录入姓名");
        } else if (StringUtil.isHave(name)) {
            T.s(this, "姓名不能包含特殊符号");
        } else if (name.length() < 2) {
            T.s(this, "姓名不能小于2个汉字");
        } else if (name.length() > 10) {
            T.s(this, "姓名不能大于10个汉字");
        } else if (TextUtils.isEmpty(phone)) {
            T.s(this, "未输入手机号码");
        } else if (!StringUtil.isPhoneNO(phone)) {
            T.s(this, "手机号码错误");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Restarts the countdown at 60 seconds, reusing the Timer and replacing any earlier task so
     * two tasks never tick together.
     */
    public void Timing() {
        startTime = 60;
        if (timer == null) {
            timer = new Timer();
        }
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // First run comes one second after scheduling, so the button shows 59 first and
                // reaches 0 after 60 ticks.
                startTime--;
                if (startTime <= 0) {
                    // The task cancels itself at zero but still posts this last message, which
                    // lets handler re-enable the button.
                    cancel();
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Created on the activity's thread, so messages posted from the Timer thread are handled on
     * the UI thread where the button may be changed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // While time remains the button is disabled and shows the count; at zero it is
                    // clickable again and shows its normal label.
                    if (startTime > 0) {
                        getBtn.setClickable(false);
                        getBtn.setText("等待(" + startTime + ")秒");
                    } else {
                        getBtn.setClickable(true);
                        getBtn.setText("获取验证码");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Same checks as getDate, then also requires a code of at least six chars with no characters
     * rejected by isChineseChar or isHave.
     */
    public boolean getDate2() {
        boolean valid = false;
        name = StringUtil.filterEmoji(nameTxt.getText().toString().trim());
        phone = phoneTxt.getText().toString().trim();
        code = codeTxt.getText().toString().trim();

        String testName = nameTxt.getText().toString().trim();
        if (testName != null && name != null && testName.length() > name.length()) {
            T.s(context, "姓名不能包含特殊符号");

        } else if (TextUtils.isEmpty(name)) {
            T.s(this, "未录入姓名");
        } else if (StringUtil.isHave(name)) {
            T.s(this, "姓名不能包含特殊符号");
        } else if (name.length() < 2) {
            T.s(this, "姓名不能小于2个汉字");
        } else if (name.length() > 10) {
            T.s(this, "姓名不能大于10个汉字");
        } else if (TextUtils.isEmpty(phone)) {
            T.s(this, "未输入手机号码");
        } else if (!StringUtil.isPhoneNO(phone)) {
            T.s(this, "手机号码错误");
        } else if (TextUtils.isEmpty(code)) {
            T.s(this, "请输入验证码");
        } else if (StringUtil.isChineseChar(code) || StringUtil.isHave(code) || code.length() < 6) {
            T.s(this, "验证码错误");
        } else {
            valid = true;
        }
        return valid;
    }

    @OnClick(R.id.create_vip_create_btn)
    public void checkaddBtn(View view) {
        // The loading dialog opens only after validation passes; addMemberListener dismisses it
        // when the reply arrives.
        if (getDate2()) {
            dialogLoadingUtil.show();
            model.createMember(addMemberListener, phone, shop_id, name, code, userItel, password);
        }
    }

    @OnClick((R.id.create_member_getcode_btn))
    public void checkagetBtn(View view) {
        // The loading dialog is dismissed in onBusinessResponse whatever the reply is.
        if (getDate()) {
            dialogLoadingUtil.show();
            model.getCaptcha(phone, name);
        }

    }

    @OnClick(R.id.create_member_back_btn)
    public void back(View view) {
        // Each field is passed to hide the keyboard, since any of them may hold focus.
        InputMethodUtil.hideInputMethod(CreateMemberActivity.this, nameTxt);
        InputMethodUtil.hideInputMethod(CreateMemberActivity.this, phoneTxt);
        InputMethodUtil.hideInputMethod(CreateMemberActivity.this, codeTxt);
        setResult(RESULT_OK);
        animFinish();
    }

    /**
     * 发送验证码回调
     */
    @Override
    public void onBusinessResponse(String result) {
        // Reply values "conn_error", "1", "2" and "-1" are status codes; any other non-null value
        // counts as success and is kept as userItel.
        if (result != null) {
            if ("conn_error".equals(result)) {
                T.s(context, getResources().getString(R.string.conn_error));
            } else if ("1".equals(result)) {
                T.s(context, "获取验证码失败，请换个手机号码或稍后重试");
            } else if ("2".equals(result)) {
                T.s(context, "验证码短信每天每个手机号码只能发5条");
            } else if ("-1".equals(result)) {
                // no message for "-1"
            } else {
                // Only this branch starts the countdown, so failed requests leave the button
                // clickable.
                T.s(context, "验证码发送成功！");
                userItel = result;
                Timing();
            }
        }
        // Runs for every reply, including null, so the loading dialog never stays open.
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
    }

    @Override
    public void back() {
        // Dismisses the loading dialog and stops the model's request, so a cancelled operation
        // does not leave the spinner showing.
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
        if (model != null) {
            model.stopHttp();
        }
    }

    /**
     * 添加会员回调
     */
    public IBusinessResponseListener<MemberInfo> addMemberListener = new IBusinessResponseListener<MemberInfo>() {
        @Override
        public void onBusinessResponse(MemberInfo result) {
            // Dismissed first so every reply, including null, closes the loading dialog.
            if (dialogLoadingUtil != null) {
                dialogLoadingUtil.dismiss();
            }
            if (result != null) {
                // getItel carries either a status code ("conn_error", "1", "-1") or, on success,
                // the member's value that showDialog displays.
                if ("conn_error".equals(result.getItel())) {
                    Log.i(TAG, "conn_error");
                    T.s(context, getResources().getString(R.string.conn_error));
                } else if ("1".equals(result.getItel())) {
                    Log.i(TAG, "createMember_error");
                    T.s(context, "创建会员失败，请检查验证码是否正确！");
                } else if ("-1".equals(result.getItel())) {
                    Log.i(TAG, "createMember_catch");
                } else {
                    Log.i(TAG, "createMember_success");
                    memberInfo = result;
                    Log.i(TAG, memberInfo.toString());
                    T.s(context, "添加会员成功");
                    showDialog(result.getItel(), result.getPassword());
                }
            }

        }
    };

    /**
     * Shows the created member's itel and password in a modal dialog; its back text is the only
     * way out.
     */
    public void showDialog(String itel, String passowrd) {
        View diaView = View.inflate(CreateMemberActivity.this, R.layout.create_member_finish_dialog, null);
        dialog = new Dialog(CreateMemberActivity.this, R.style.dialog);
        dialog.setContentView(diaView);
        // Touching outside cannot close it, so the user must press the back text, which sets the
        // result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView itelTxt = (TextView) dialog.findViewById(R.id.create_member_finish_dialog_itel_text);
        TextView passwordTxt = (TextView) dialog.findViewById(R.id.create_member_finish_dialog_password_text);
        TextView baxkTxt = (TextView) dialog.findViewById(R.id.create_member_finish_dialog_back_text);
        itelTxt.setText(itel);
        passwordTxt.setText(passowrd);

        baxkTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Result code 22 differs from the RESULT_OK set by the other exits, so the caller
                // can tell that a member was created.
                setResult(22);
                animFinish();
            }
        });

    }
}
