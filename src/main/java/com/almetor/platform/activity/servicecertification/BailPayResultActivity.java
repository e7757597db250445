/*
 * Shows the deposit payment outcome given by the "code" extra: 9000 means paid, 8000 means being
 * confirmed, and anything else means failed. Both the back key and the return button report 9000
 * only for a paid code and RESULT_OK otherwise. On success, a background thread also closes the
 * screen with 9000 after ten seconds.
 */
package com.almetor.platform.activity.servicecertification;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_bzj_pay_result)
public class BailPayResultActivity extends MBaseActivity {

	private int code;
	@ViewInject(R.id.bzj_pay_result_state_txt)private TextView payResule;
	@ViewInject(R.id.pay_result_state_img)private ImageView tsImsg;
	
	@Override
	public void onKeydown() {
		if(code==9000){
			Intent i=new Intent();
			setResult(9000, i);
			animFinish();
		}else if(code==8000){
			setResult(RESULT_OK);
			animFinish();
		}else{
			setResult(RESULT_OK);
			animFinish();
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void initialize() {
		// A missing extra gives 2, which falls into the failure branch.
		code=getIntent().getIntExtra("code", 2);
		if(code==9000){
			payResule.setText("支付成功");
			new Thread(){
	    		public void run() {
	    			try {
						// Waits ten seconds, then reports 9000 and finishes even if the user has
						// not pressed anything.
						sleep(10000);
						Intent i=new Intent();
						setResult(9000, i);
						animFinish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    		};
	    	}.start();
		}else if(code==8000){
			payResule.setText("支付结果确认中");
		}else{
			payResule.setText("支付失败");
			tsImsg.setImageResource(R.drawable.pay_failure);
		}
	}
	
	@OnClick(R.id.bzj_return_main_interface_btn) 
	public void onBack(View view) {
		if(code==9000){
			Intent i=new Intent();
			setResult(9000, i);
			animFinish();
		}else if(code==8000){
			setResult(RESULT_OK);
			animFinish();
		}else{
			setResult(RESULT_OK);
			animFinish();
		}
	}
}
