/*
 * Takes a deposit amount from the "price" extra and pays it through Alipay. The confirm button
 * asks ServiceCertificationModel for a payment order. Any reply that is not a known error string
 * is parsed as JSON into a PayEntity, and PayModel turns it into the order string. PayTask then
 * runs that order on a worker thread, and the result comes back to the main-thread handler. Status
 * 9000 finishes this screen with result 9000. Other statuses open BailPayResultActivity with code
 * 8000 or -1 and finish this screen.
 */
package com.almetor.platform.activity.servicecertification;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.order.PayManager;
import com.almetor.platform.entity.PayEntity;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.entity.pay.Result;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.PayModel;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;

@ActivityFeature(layout = R.layout.activity_bail_pay)
public class BailPayActivity extends MBaseActivity implements IBusinessResponseListener<String> {
	
	@ViewInject(R.id.bail_yzf)			private TextView yzfTxt;
    @ViewInject(R.id.bail_pay_confirm_btn)private Button payBtn;
	@ViewInject(R.id.bail_ddze)			private TextView ddzeTxt;
	private DecimalFormat df;
	private UserInfo userInfo;
	private PayModel payModel;
	private ServiceCertificationModel mModel;
	private BigDecimal price;
	private DialogLoadingUtil dialogLoadingUtil;
	@Override
	public void initialize() {
		dialogLoadingUtil=new DialogLoadingUtil(this, R.style.MDialog_load,"请稍等...");
		payModel = new PayModel(this);
		mModel=new ServiceCertificationModel(this);
		mModel.addBusinessResponseListener(this);
		userInfo = LoginModel.getLoginUserInfo(this);
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("保证金支付");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				animFinish();
			}
		});
		// The extra must be present and numeric, or Double.valueOf throws. "100" becomes 100.0,
		// and BigDecimal.valueOf keeps Double's text, so the screen shows "100.0".
		price=BigDecimal.valueOf(Double.valueOf(getIntent().getStringExtra("price")));
		Log.i("AAAA", "price--"+getIntent().getStringExtra("price"));
		ddzeTxt.setText("订单总额:￥ "+price+"元");
		yzfTxt.setText("待支付:￥ "+price+"元");
	}
	
	@OnClick(R.id.bail_pay_confirm_btn) 
	public void onclickPayBtn(View view) {
		dialogLoadingUtil.show();
		// The loading dialog stays up until onBusinessResponse dismisses it.
		mModel.cautionAuth(userInfo.getUserId(), 1,price);
	}
	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {

	}
	@Override
	public void onBusinessResponse(String result) {
		if(dialogLoadingUtil!=null){
			dialogLoadingUtil.dismiss();
		}
		Log.i("AAAA","支付保证金这里收到的参数"+result);
		if("conn_error".equals(result)){ 												//网络错误
			T.s(this,getResources().getString(R.string.conn_error));
		}else if("cautionAuth_error".equals(result)){									//申请支付失败
			T.s(this,"申请支付失败");
		}else if("cautionAuth_catch".equals(result)){									//获取数据失败
			T.s(this,"获取数据失败");
		}else{
			// Only replies that match none of the known error strings reach this point, and they
			// must be valid PayEntity JSON.
			PayEntity payEntity=new Gson().fromJson(result, PayEntity.class);
			doPay(payEntity);
		}
	}
	//支付宝支付开始
	  private final int PAY_FLAG = 64001;  
	  /**
	   * PAY_FLAG tags the message so the handler can tell the payment result from other messages.
	   */
	  public void doPay(PayEntity result){
		String orderInfo = payModel.getOrderInfo(result);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BailPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo);

				// PayTask.pay blocks until the Alipay flow ends, which is why it runs off the main
				// thread; its raw result string is posted to the handler created on the main
				// thread.
				Message msg = handler.obtainMessage(PAY_FLAG, result);
				msg.sendToTarget();
			}
		};
		// 在新线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	  }
	  Handler handler = new Handler() {
	        @Override
			public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case PAY_FLAG: {
	                	// Runs before the status is checked, so it happens for success and failure
	                	// alike.
	                	PayManager.getInstance().clearActivity();
	                	S.o("支付结果》》》"+msg.obj.toString());
	                    Result resultObj = new Result((String) msg.obj);
	                    String resultStatu = resultObj.resultStatus;
	                    S.o("pay result:"+msg.obj.toString());
	                    Intent intent=new Intent(context, BailPayResultActivity.class);
	                    // Success returns 9000 straight to the caller without the result screen.
	                    // 8000 sends code 8000, and every other status sends -1.
	                    if (TextUtils.equals(resultStatu, "9000")) {
	                        intent.putExtra("code",9000);
	                        Intent i=new Intent();
							setResult(9000, i);
	                        finish();
	                    } else {
	                    	if(TextUtils.equals(resultStatu, "8000")){
	                    		intent.putExtra("code",8000);
	                    	}else{
	                    		intent.putExtra("code",-1);
	                    	}
	                    	startActivityForResult(intent, 2);
	                    	finish();
	                    }
	                    break;
	                }
	                default:
	                    break;
	            }
	        };
	    };
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A 9000 result from any request code is passed on as this screen's own 9000 result;
			// other codes are ignored.
			switch (resultCode) {
			case 9000:
				Intent i=new Intent();
                setResult(9000, i);
				animFinish();
				break;
			default:
				break;
			}
		}
}
