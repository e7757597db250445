/*
 * Shows a product's long text from the "memo" intent extra under the title "商品详情", registering the
 * activity with VersionActivityManager when initialize runs.
 */
package com.almetor.platform.activity.provide;

import android.text.TextUtils;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;

@ActivityFeature(layout = R.layout.activity_providemoredetailed)
public class ProvideMoreDetailedActivity extends BaseFragmentActivity {
    @Override
    public void initialize(){
        VersionActivityManager.getInstance().addActivity(this);
        TitleView titleView=new TitleView(this);
        titleView.getTitleContentTV().setText("商品详情");
        String memo=getIntent().getStringExtra("memo");
        TextView tvmemo= (TextView) findViewById(R.id.tv);
        // A missing or empty memo sets the text to "", so no layout default text stays visible.
        if(!TextUtils.isEmpty(memo)){
            tvmemo.setText(memo);
        }else {
            tvmemo.setText("");
        }
    }
}
