/*
 * Drives the order payment screen. It loads the order's total, order numbers and combined order
 * number from either a serialized order or a JSON extra, then fetches the wallet balance to decide
 * whether wallet payment can be offered. On confirm it validates the chosen method and submits
 * through PayModel, whose reply arrives in onBusinessResponse. That reply then starts UnionPay,
 * WeChat or Alipay, or reports a wallet-only payment. Alipay runs on a worker thread and posts its
 * result back through the handler. Every outcome ends in the result dialog, which sets RESULT_OK
 * and finishes the screen.
 */
package com.almetor.platform.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.PayEntity;
import com.almetor.platform.entity.WeixinBean;
import com.almetor.platform.entity.pay.Result;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.PayModel;
import com.almetor.platform.util.ApkUtil;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.ToggleButton;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付页面
 *
 */
@ActivityFeature(layout = R.layout.activity_pay)
public class PayItelActivity extends MBaseActivity implements
        IBusinessResponseListener<PayEntity> {

    /**
     * Message code that carries the Alipay result from the worker thread in doPay to the handler;
     * both sides must use this same value.
     */
    private final int PAY_FLAG = 64001;

    /**
     * Compared with the return value of UPPayAssistEx.startPay in onBusinessResponse to detect
     * that the UnionPay plugin is missing or outdated.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    @ViewInject(R.id.weixin_checkBox)
    private ImageView weixin_checkBox;

    /**
     * Created lazily on the first accepted confirm and shown during submission; onBusinessResponse
     * cancels it.
     */
    private DialogLoadingUtil dialogLoadingUtil;
    /**
     * Covers the balance request started in initialize; dismissed by the balance listener or by
     * onBusinessResponse.
     */
    private DialogLoadingUtil loadingUtil;

    /**
     * Starts as the combined order number from the intent, but a non-empty "content" extra
     * replaces it both in initialize and again in pay.
     */
    private String totalOrderNo;
    private String orderNos;
    private BigDecimal totalPrice;
    /**
     * Formats every amount shown with exactly two decimals, e.g. 70 becomes "70.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private PayModel payModel;
    @ViewInject(R.id.pay_wait_price_txt)
    private TextView waitPriceTxt;
    @ViewInject(R.id.pay_total_price_txt)
    private TextView totalPriceTxt;
    @ViewInject(R.id.pay_balance_txt)
    private TextView balanceTxt;
    /**
     * Holds the balance when it is positive and zero otherwise. The toggle listener subtracts the
     * total from it, and the toggle stays disabled until the balance reply has set it.
     */
    private BigDecimal moenyresult;
    @ViewInject(R.id.pay_confirm_toggleBtn)
    private ToggleButton toggleButton;

    /**
     * Stays null until the balance reply arrives; pay compares it with totalPrice whenever the
     * wallet toggle is on.
     */
    private BigDecimal balance = null;

    @ViewInject(R.id.pay_confirm_edit)
    private EditText pwdEdit;
    @ViewInject(R.id.pay_confirm_btn)
    private Button confirmBtn;

    private String content;

    private MyBuyinOrderInfo buyinOrderInfo;
    /**
     * Receives the wallet balance requested in initialize and sets up the wallet toggle, balance
     * text and amount-due text to match it.
     */
    private IBusinessResponseListener<BigDecimal> moneyResponseListener = new IBusinessResponseListener<BigDecimal>() {

        @Override
        public void onBusinessResponse(BigDecimal result) {
            if (result != null) {
                balance = result;

                // compareTo returns 1 only for a strictly positive balance, so a zero balance
                // takes the else branch and wallet payment is disabled.
                if (balance.compareTo(new BigDecimal(0)) == 1) {
                    toggleButton.setEnabled(true);
                    //判断当前支付按钮状态
                    toggleButton.setToggleOn();
                    moenyresult = result;
                    /**设置账户余额**/
                    balanceTxt.setText("可使用钱包余额支付:(￥ "
                            + decimalFormat.format(result) + "元）");

                    /**设置账户实际应支付金额**/
                    BigDecimal big = moenyresult.subtract(totalPrice);
                    // Example: a balance of 150 against a total of 100 gives 50, which is above
                    // zero, so nothing is due. A balance of 30 gives -70 and leads to the else
                    // branch, which shows 100 minus 30, "70.00". An equal balance also goes to the
                    // else branch and shows "0.00".
                    if (big.compareTo(new BigDecimal(0.00)) == 1) {
                        waitPriceTxt.setText("待  支  款: ￥0.0");
                    } else {
                        BigDecimal big2 = totalPrice.subtract(moenyresult);
                        waitPriceTxt.setText("待  支  款: ￥"
                                + decimalFormat.format(big2));
                    }
                } else {
                    /**显示当前需要支付金额**/
                    waitPriceTxt.setText("待  支  款: ￥"
                            + decimalFormat.format(totalPrice));
                    // 禁用按钮
                    moenyresult = new BigDecimal(0.00);
                    /**设置支付**/
                    toggleButton.setToggleOff();
                    // Turning the toggle off before disabling it means wallet payment cannot be
                    // chosen and the password field stays hidden.
                    toggleButton.setEnabled(false);
                    /**隐藏支付密码**/
                    pwdEdit.setVisibility(View.GONE);
                    /**余额不足**/
                    balanceTxt.setText("钱包余额不足,无法使用钱包支付");
                }
                // Skips the dismiss if the screen is already finishing when the balance reply
                // comes in late.
                if (!PayItelActivity.this.isFinishing()) {
                    loadingUtil.dismiss();
                }
            }
        }
    };
    /**支付方式**/
    private int thirdPayYype = 0;
    /**银联支付方式**/
    private String mMode = "00";

    /**获取银联支付版本问题**/
    private boolean isTest = false;

    /**
     * 判断按钮快速点击
     **/
    long lastClickTime;

    /**
     * Reports a click as a repeat when it comes within 2000 ms of the last accepted click.
     * lastClickTime is only updated on accepted clicks, so the window is measured from the last
     * accepted one. Example: accepted at 1000, then 2500 gives 1500 and is rejected, while 3100
     * gives 2100 and is accepted. The first call always passes because lastClickTime starts at 0.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @ViewInject(R.id.pay_checkBox)
    private ImageView thirdPayCbx;
    @ViewInject(R.id.yinl_checkBox)
    private ImageView yinl_checkBox;

    /**
     * Validates in a fixed order: password when the wallet is on, then that some method is chosen,
     * then that the UnionPay plugin or WeChat app is present. Only then does it lock the button,
     * show the loading dialog and submit. Type codes: 0 none, 1 the pay_checkBox method (Alipay),
     * 2 or 3 UnionPay, 4 WeChat.
     */
    @OnClick(R.id.pay_confirm_btn)
    public void pay(View view) {

        boolean isfa = isFastDoubleClick();

        if (!isfa) {

            boolean isOn = toggleButton.getToggleState();
            /**使用余额支付但未输入支付密码**/
            if (isOn && TextUtils.isEmpty(pwdEdit.getText().toString())) {

                // Returning here leaves the confirm button enabled, so the user can type the
                // password and try again.
                T.s(context, "请输入支付密码");
                return;
            } else if (thirdPayYype == 0
                    && toggleButton.getToggleState() == false) {
                T.s(context, "请选择一种支付方式");
                view.setEnabled(true);
                return;
            } else if (thirdPayYype == 2 || thirdPayYype == 3) {
                // When the UnionPay plugin is present, this empty branch falls through to the
                // submission below.
                if (ApkUtil.isMobile_yinlianUnionpay(this)) {

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setCancelable(false);
                    builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                    // The button labelled confirm installs the plugin, and the one labelled cancel
                    // only closes the dialog. Either way the return below stops this submission.
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    UPPayAssistEx
                                            .installUPPayPlugin(PayItelActivity.this);
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    return;
                }
            } else if (thirdPayYype == 4) {//判断微信
                // Creates a WeChat API handle only to check that the client is installed and
                // supports payment; the handle used for paying is created in onBusinessResponse.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
                if (!ApkUtil.isWXAppInstalledAndSupported(msgApi)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setCancelable(false);
                    builder.setMessage("完成支付需要安装微信客户端");
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    return;
                }
            }
            // Stays disabled until onBusinessResponse re-enables it for UnionPay or a failed
            // request, which blocks double submission.
            confirmBtn.setEnabled(false);
            if (!TextUtils.isEmpty(content)) {
                totalOrderNo = content;
            }
            if (dialogLoadingUtil == null) {
                dialogLoadingUtil = new DialogLoadingUtil(PayItelActivity.this,
                        R.style.MDialog_load, "正在支付");
            }
            if (dialogLoadingUtil != null && !dialogLoadingUtil.isShowing()) {
                dialogLoadingUtil.show();
            }
            /**余额足够支付时不使用第三方支付**/
            if (toggleButton.getToggleState()
                    && ((balance.compareTo(totalPrice) == 1) || (balance
                    .compareTo(totalPrice) == 0))) {
                // When the wallet is on and the balance is at least the total, the third-party
                // choice is dropped so the server handles a wallet-only payment. Example: balance
                // 100 and total 100 compare equal, so the type becomes 0.
                thirdPayYype = 0;
            }
            // The reply reaches onBusinessResponse through the listener registered in initialize,
            // and it reads thirdPayYype as set here.
            payModel.doSubmit(view, orderNos, totalOrderNo, totalPrice,
                    balance, toggleButton.getToggleState(),
                    pwdEdit.getText().toString(), thirdPayYype);
        }
    }

    /**
     * Reads the intent, wires PayModel and the click listeners, then starts the balance request.
     * The order data must be loaded before the total is shown and before any amount is computed.
     */
    @Override
    public void initialize() {
        /**加入支付页面管理**/
        PayManager.getInstance().addActivity(this);

        // An optional override for the combined order number.
        content = getIntent().getStringExtra("content");

        buyinOrderInfo = (MyBuyinOrderInfo) getIntent().getSerializableExtra(
                "orderInfo");

        loadingUtil = new DialogLoadingUtil(PayItelActivity.this,
                R.style.MDialog_load, "请稍后...");
        payModel = new PayModel(context);
        payModel.addBusinessResponseListener(this);
        // Without a serialized order, the order data comes from a JSON string whose keys are
        // totalprice, ordernos and totalorderno.
        if (buyinOrderInfo == null) {
            String result = getIntent().getStringExtra("result");
            try {

                JSONObject object = new JSONObject(result);
                // BigDecimal.valueOf builds the value from the double's shortest string form, so
                // 99.9 stays 99.9 and does not become a long binary fraction.
                totalPrice = BigDecimal.valueOf(object.getDouble("totalprice"));
                orderNos = object.getString("ordernos");
                totalOrderNo = object.getString("totalorderno");
                if (!TextUtils.isEmpty(content)) {
                    totalOrderNo = content;
                }
            } catch (JSONException e) {
                // Keys are read in order, so a missing key leaves it and every later field unset.
                e.printStackTrace();
            }
        } else {
            totalPrice = buyinOrderInfo.getOrder().getAll_amount();
            orderNos = buyinOrderInfo.getOrder().getOrderno();
            totalOrderNo = buyinOrderInfo.getOrder().getTotalorderno();
            if (!TextUtils.isEmpty(content)) {
                totalOrderNo = content;
            }

        }

        totalPriceTxt.setText("订单总额: ￥" + decimalFormat.format(totalPrice));
        loadingUtil.setCancelable(true);
        // Kept disabled until the balance listener finds a positive balance.
        toggleButton.setEnabled(false);

        // Shows the password field only while the wallet is on and recomputes the amount due. With
        // the wallet off, the whole total is due; with it on, the same rule as the balance
        // listener applies.
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {

                if (on) {
                    pwdEdit.setVisibility(View.VISIBLE);

                } else {
                    pwdEdit.setVisibility(View.GONE);
                }
                if (on) {
                    BigDecimal big = moenyresult.subtract(totalPrice);
                    if (big.compareTo(new BigDecimal(0.00)) == 1) {
                        waitPriceTxt.setText("待  支  款: ￥0.0");
                    } else {
                        BigDecimal big2 = totalPrice.subtract(moenyresult);
                        waitPriceTxt.setText("待  支  款: ￥"
                                + decimalFormat.format(big2));
                    }
                } else {
                    waitPriceTxt.setText("待  支  款: ￥"
                            + decimalFormat.format(totalPrice));
                }
            }
        });

        if (loadingUtil != null && !loadingUtil.isShowing()) {
            loadingUtil.show();
        }
        // The loading dialog shown just before is dismissed by moneyResponseListener when the
        // balance arrives.
        payModel.getBalance(moneyResponseListener);

        // The three method checkboxes act as one single choice. Selecting one clears the other two
        // images, and clicking the selected one resets the type to 0.
        thirdPayCbx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (thirdPayYype == 1) {
                    thirdPayYype = 0;
                    thirdPayCbx.setImageResource(R.drawable.checkbox_nor);
                } else {
                    thirdPayCbx.setImageResource(R.drawable.checkbox_sel);
                    yinl_checkBox.setImageResource(R.drawable.checkbox_nor);
                    weixin_checkBox.setImageResource(R.drawable.checkbox_nor);
                    thirdPayYype = 1;
                }

            }
        });
        yinl_checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (thirdPayYype == 2 || thirdPayYype == 3) {
                    thirdPayYype = 0;
                    yinl_checkBox.setImageResource(R.drawable.checkbox_nor);
                } else {
                    thirdPayCbx.setImageResource(R.drawable.checkbox_nor);
                    weixin_checkBox.setImageResource(R.drawable.checkbox_nor);
                    yinl_checkBox.setImageResource(R.drawable.checkbox_sel);
                    // isTest picks type 3, and onBusinessResponse then switches the UnionPay mode
                    // to "01".
                    if (isTest) {
                        thirdPayYype = 3;
                    } else {
                        thirdPayYype = 2;
                    }

                }

            }
        });
        weixin_checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (thirdPayYype == 4) {
                    thirdPayYype = 0;
                    weixin_checkBox.setImageResource(R.drawable.checkbox_nor);
                } else {
                    thirdPayCbx.setImageResource(R.drawable.checkbox_nor);
                    yinl_checkBox.setImageResource(R.drawable.checkbox_nor);
                    weixin_checkBox.setImageResource(R.drawable.checkbox_sel);
                    thirdPayYype = 4;
                }

            }
        });

    }


    /**
     * Asks PayModel to build the Alipay order string from the server reply, then runs PayTask.pay
     * on a new thread because the call blocks until the payment UI returns. The result string is
     * handed to the handler.
     */
    public void doPay(final PayEntity result) {

        boolean isOn = toggleButton.getToggleState();
        S.o("isOn" + isOn);
        final String orderInfo = payModel.getOrderInfo(result);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayItelActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);

                // Posts the raw result to the handler so the dialog is shown on the thread that
                // owns the handler, not on the worker.
                Message msg = handler.obtainMessage(PAY_FLAG, result);
                msg.sendToTarget();
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        confirmBtn.setEnabled(false);
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity. It handles only
     * PAY_FLAG messages from doPay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG: {
                    // Clears the activities registered with PayManager before showing the outcome;
                    // initialize added this one.
                    PayManager.getInstance().clearActivity();
                    S.o("支付结果》》》" + msg.obj.toString());
                    Result resultObj = new Result((String) msg.obj);

                    String resultStatu = resultObj.resultStatus;

                    S.o("pay result:" + msg.obj.toString());
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatu, "9000")) {
                        dialog(0);

                    } else {
                        dialog(1);
                    }

                    break;
                }
            }
        }
    };

    /**
     * Shows the outcome dialog: type 0 means success and any other value means failure. It cannot
     * be cancelled, so the only way out is the confirm button, which returns RESULT_OK with the
     * extra data="data" and finishes.
     */
    protected void dialog(int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (type == 0) {
            builder.setMessage("恭喜您，支付成功");
        } else {
            builder.setMessage("支付失败");
        }
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_OK,
                                new Intent().putExtra("data", "data"));
                        finish();
                    }
                });

        builder.setCancelable(false);

        builder.create().show();
    }

    @OnClick(R.id.title_back_btn)
    public void onBack(View view) {
        animFinish();
    }

    @Override
    public void onKeydown() {
        animFinish();
    }

    @Override
    public void release() {

    }

    /**
     * Request 202 with RESULT_OK, or any result carrying data="data", finishes with
     * data="success". The UnionPay pay_result extra is then turned into the outcome dialog, and
     * cancel is shown as a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 202 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("data", "success");
            setResult(RESULT_OK, intent);
            finish();
        }

        if (data != null) {
            String data2 = data.getStringExtra("data");
            if (!TextUtils.isEmpty(data2) && data2.equals("data")) {
                Intent intent = new Intent();
                intent.putExtra("data", "success");
                setResult(RESULT_OK, intent);
                finish();
            }
            String str = data.getStringExtra("pay_result");
            if ("success".equalsIgnoreCase(str)) {
                // 结果result为“success”代表支付成功。
                dialog(0);
            } else if ("fail".equalsIgnoreCase(str)) {
                // 结果result为“fail”代表支付失败。
                dialog(1);
            } else if ("cancel".equalsIgnoreCase(str)) {
                // 结果result为“cancel”代表取消支付。
                dialog(1);
            }
        }
    }

    /**
     * Returns the current Unix time in whole seconds.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 进入支付
     */
    @Override
    public void onBusinessResponse(PayEntity result) {

        // Both loading dialogs are closed first, so a reply for either the initial load or a
        // submission clears the screen.
        if (loadingUtil != null) {
            loadingUtil.dismiss();
        }
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {

            dialogLoadingUtil.cancel();

        }
        if (result != null) {
            // Re-enables the button because UnionPay reports through onActivityResult. The reply
            // body is used as the transaction number, and the mode is "00" unless isTest changed
            // it to "01".
            if (thirdPayYype == 2 || thirdPayYype == 3) {
                confirmBtn.setEnabled(true);
                String tn = result.getBody();
                if (isTest) {
                    mMode = "01";
                }
                int ret = UPPayAssistEx.startPay(PayItelActivity.this, null, null, tn,
                        mMode);

                // Offers the same install prompt as pay when the plugin turns out to be missing or
                // needs an upgrade.
                if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                    Log.e("test", " plugin not found or need upgrade!!!");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    UPPayAssistEx
                                            .installUPPayPlugin(PayItelActivity.this);
                                    dialog.dismiss();
                                }
                            });

                    builder.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                }
                            });
                    builder.create().show();
                }

            } else if (thirdPayYype == 4) {//微信支付
                // Copies the server-signed fields one to one into the PayReq and sends it to
                // WeChat; onResume handles the return. When there is no bean, nothing is sent.
                WeixinBean weixinBean = result.getWeixinBean();
                if (weixinBean != null) {
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");

                    PayReq request = new PayReq();
                    request.appId = weixinBean.getAppid();
                    request.partnerId = weixinBean.getPartnerid();
                    request.prepayId = weixinBean.getPrepayid();
                    request.packageValue = weixinBean.getPackageStr();
                    request.nonceStr = weixinBean.getNoncestr();
                    request.timeStamp = weixinBean.getTimestamp();
                    request.sign = weixinBean.getSign();
                    msgApi.sendReq(request);
                }

            } else {
                // Types 0 and 1 end up here: a body of "pay_success" means the wallet covered the
                // payment, and any other body is treated as the input for the Alipay order string.
                if (result.getBody().equals("pay_success")) {
                    S.o(">>>余额支付成功>>");
                    dialog(0);
                } else {
                    S.o(">>>请求服务器加密成功,开始调用 支付宝>>");
                    doPay(result);
                }
            }

        } else {
            S.o(">>>request error>>");
            // A null reply means the request failed, so the button is unlocked for a retry.
            confirmBtn.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the static flag is set on resume, the screen returns data="data" and finishes, the
        // same as the result dialog. This is how the screen closes after WeChat returns.
        if (isfinish) {

            S.o("微信 支付 完毕后 返回>>");
            setResult(RESULT_OK, new Intent().putExtra("data", "data"));
            finish();

        }

    }

    /**
     * A static flag shared by every instance. This class only reads it.
     */
    public static boolean isfinish = false;

}
