/*
 * Success screen after publishing: each way of leaving it (title back button, again_publish,
 * tv_wanc and onKeydown) sets result code 44 with an empty intent and finishes, so the caller sees
 * one code. A type extra of 1 replaces lin_fabu with tv_wanc, and see_myshop opens
 * ShopHomeActivity for the logged-in shop.
 */
package com.almetor.platform.activity.publish;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.model.LoginModel;
import com.master.mtutils.activity.annotation.ActivityFeature;

/**
 * 发布成功
 */
@ActivityFeature(layout = R.layout.activity_publishsuccess)
public class PublishSuccessActivity extends MBaseActivity
{
	private int type;

	@Override
	public void initialize() {
		// Defaults to 0 when the extra is absent; only 1 changes the layout.
		type=getIntent().getIntExtra("type",0);
		TitleView titleView=new TitleView(this);
		titleView.getTitleContentTV().setText("发布成功");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent();
				setResult(44, intent);
				finish();
			}
		});
		
		findViewById(R.id.again_publish).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent intent=new Intent();
				setResult(44, intent);
				finish();
			}
		});
		if (type==1){
			findViewById(R.id.lin_fabu).setVisibility(View.GONE);
			findViewById(R.id.tv_wanc).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_wanc).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent=new Intent();
					setResult(44, intent);
					finish();
				}
			});
		}
		findViewById(R.id.see_myshop).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ShopInfo shopInfo= LoginModel.getLoginShopInfo(PublishSuccessActivity.this);
				// Without shop info the tap does nothing.
				if (shopInfo!=null){
					Intent intent2=new Intent(PublishSuccessActivity.this,ShopHomeActivity.class);
					intent2.putExtra("shopId",shopInfo.getShopId());
					startActivity(intent2);
				}
			}
		});
	}
	
	@Override
	public void release() {

	}
	
	/**
	 * The key-down path returns 44 as well, matching the buttons.
	 */
	@Override
	public void onKeydown() {
		Intent intent=new Intent();
		Log.i("AAAA", "发布成功页面OnKeydown返回这里返回44：");
		setResult(44, intent);
		finish();
	}

}
