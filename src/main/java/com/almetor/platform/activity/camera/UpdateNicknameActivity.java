/*
 * Edits a camera's nickname: the CameraBean passed in pre-fills the field, and the save button
 * checks that the text is non-empty and has no listed symbol before sending it through
 * CameraModel. This activity is the model's listener, so success writes the new name into the same
 * bean and returns it with the list position under result code 3, while errorMsg only shows the
 * message and closes the loading dialog.
 */
package com.almetor.platform.activity.camera;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p><b>修改摄像头昵称</b></p>
 */
@ActivityFeature(layout = R.layout.activity_updatenickname)
public class UpdateNicknameActivity extends BaseFragmentActivity implements IRequestBasetListener {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    private DialogLoadingUtil dialogLoadingUtil;
    private CameraModel cameraModel;
    private CameraBean cameraBean;
    private int listposition;

    @Override
    public void initialize() {
        VersionActivityManager.getInstance().addActivity(this);
        TitleView titleView = new TitleView(this);
        titleView.getTitleContentTV().setText("修改摄像头昵称");

        Intent intent = getIntent();
        cameraBean = (CameraBean) intent.getSerializableExtra("cameraBean");
        // The list position is only echoed back in the result, so the caller can find which row to
        // update.
        listposition = intent.getIntExtra("listposition", 0);
        cameraModel = new CameraModel(this, this);

        // Without a bean no save listener is attached, so the button does nothing.
        if (cameraBean != null) {
            if (!TextUtils.isEmpty(cameraBean.getCamera_name()))
                et_name.setText(cameraBean.getCamera_name());
            findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String etname = et_name.getText().toString();
                    if (TextUtils.isEmpty(etname)) {
                        T.s(context, "未设置摄像头名称");
                    } else {
                        // The pattern is a single character class, so find() rejects the name if
                        // any one listed ASCII or full-width punctuation mark appears anywhere,
                        // e.g. "cam#1" fails while "cam 1" passes.
                        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(etname);
                        if (m.find()) {
                            T.s(UpdateNicknameActivity.this, "摄像头名称不能够包含特殊符号");
                        } else {
                            dialogLoadingUtil = new DialogLoadingUtil(UpdateNicknameActivity.this, R.style.MDialog_load, "正在加载");
                            dialogLoadingUtil.show();
                            cameraModel.upMyCamera(cameraBean.getId() + "", "0", etname);
                        }
                    }
                }
            });
        }

    }


    @Override
    public void success(String jsonRsp) {
        dialogLoadingUtil.dismiss();
        Intent intent = new Intent(this, MyCameraActivity.class);
        // The name is read from the field again when the reply arrives, and the updated bean is
        // sent back to the caller.
        cameraBean.setCamera_name(et_name.getText().toString());
        intent.putExtra("cameraBean", cameraBean);
        intent.putExtra("listposition", listposition);
        setResult(3, intent);
        finish();
    }

    @Override
    public void errorMsg(String msg, int errorCode) {
        if (!TextUtils.isEmpty(msg))
            T.s(this, msg);
        dialogLoadingUtil.dismiss();
    }
}
