/*
 * Shows the shop-opening agreement text, fetched through OpenShopModel.getAgreement, with a
 * loading dialog up until the String result arrives in onBusinessResponse. The title back button
 * and the back key both return RESULT_OK, which OpenShopActivity treats as no change.
 */
package com.almetor.platform.activity.openshop;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.OpenShopModel;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

/**
 * 协议
 */

@ActivityFeature(layout = R.layout.activity_open_shop_agreement)
public class OpenShopGreementActivity extends MBaseActivity implements IBusinessResponseListener<String> {

    @ViewInject(R.id.open_shop_greement_content)
    private TextView agreementTxt;
    private OpenShopModel model;
    private DialogLoadingUtil dialogLoadingUtil;


    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "正在加载...");
        TitleView titleView = new TitleView(this, null);
        titleView.getTitleContentTV().setText(getResources().getString(R.string.open_shop_agreement));

        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OpenShopGreementActivity.this.finish();
            }
        });

        // setOnClickListener keeps only one listener, so this one replaces the finish() listener
        // set just above and is the one that runs.
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                animFinish();
            }
        });

        // The listener is registered before the request so the text reaches onBusinessResponse.
        dialogLoadingUtil.show();
        model=new OpenShopModel(this);
        model.addBusinessResponseListener(this);
        model.getAgreement(4);

    }

    @Override
    public void onKeydown() {
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
        // On the back key the dialog is dismissed and the model is asked to stop its HTTP work
        // before the screen closes.
        model.stopHttp();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        animFinish();
    }

    @Override
    public void release() {
    }

    @Override
    public void onBusinessResponse(String result) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        // A null result leaves the view empty. Html.fromHtml parses the markup, and joining it to
        // the four-space indent turns it into plain text.
        if (result != null) {
            agreementTxt.setText("    "+Html.fromHtml(result));
        }
    }

}
