/*
 * Shows the payment-result screen. initialize fills the order container with one row per entry of
 * a fixed list of three sample order numbers. It fills the trade container with one row per entry
 * of that same list, each with fixed name and amount text, then adds a red total row. Tapping
 * pay_result_layout and pressing back behave the same: the static delegate is told of success only
 * when code equals 9000, and then the screen finishes with animation.
 */
package com.almetor.platform.activity.order;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.order.delegate.OperationCompleteDelegate;
import com.almetor.platform.entity.ShopcartEntity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 
 * Title: 支付完成页面<br />
 * 
 */
@ActivityFeature(layout = R.layout.activity_pay_result)
public class PayResultActivity extends MBaseActivity {

	/**
	 * The pattern "0.00" always gives two decimals, so 3.5 would format as "3.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	@ViewInject(R.id.pay_result_state_img)
	private ImageView stateImg;
	@ViewInject(R.id.pay_result_state_txt)
	private TextView stateTxt;
	private LayoutInflater inflater;

	/**
	 * Starts at -1 so the 9000 check in onBack and onKeydown does not match by default.
	 */
	private int code = -1;

	/**
	 * 购物车中的条目
	 */
	public static ArrayList<ShopcartEntity> shopcartList;
	/**
	 * Static, so it outlives any single screen; it must be set through the setter before this
	 * screen is dismissed for the callback to fire.
	 */
	public static OperationCompleteDelegate operationCompleteDelegate;

	public static void setOperationCompleteDelegate(
			OperationCompleteDelegate operationCompleteDelegate) {
		PayResultActivity.operationCompleteDelegate = operationCompleteDelegate;
	}

	@Override
	public void release() {

		// Only a non-empty list is set to null; an empty list keeps its reference.
		if (shopcartList != null && shopcartList.size() > 0) {
			shopcartList = null;
		}
	}

	@Override
	public void initialize() {

		//示例订单号
	    ArrayList<String> arrordnum = new ArrayList<>();
	    arrordnum.add("aeaefaefawagegaeg1232");
	    arrordnum.add("46234263636");
	    arrordnum.add("4opmaef642323230");

		//订单
		 LinearLayout lin_dindan = (LinearLayout) findViewById(R.id.lin_dindan);
		// Rows are inflated with a null parent, so each takes default layout params when added to
		// lin_dindan.
		for (String b : arrordnum){
			LayoutInflater inflater = LayoutInflater.from(this);
			View vv = inflater.inflate(R.layout.layout_payresult_ord, null);
			TextView pay_result_orders_txt = (TextView) vv.findViewById(R.id.pay_result_orders_txt);
			pay_result_orders_txt.setText(b);
			lin_dindan.addView(vv);
		}

		//交易
		LinearLayout lin_jiaoyi = (LinearLayout) findViewById(R.id.lin_jiaoyi);

		// Iterates the order-number list again, so the trade section gets three rows whose text
		// ignores the loop value.
		for (String  g :  arrordnum){
			LayoutInflater inflater = LayoutInflater.from(this);
			View vv = inflater.inflate(R.layout.layout_payresult_name, null);
			TextView name = (TextView) vv.findViewById(R.id.name);
			name.setText("联想手机");
			TextView pay_result_orders_modey = (TextView) vv.findViewById(R.id.pay_result_orders_modey);
			pay_result_orders_modey.setText("￥123123元");
			lin_jiaoyi.addView(vv);
		}
		// Added after the loop so the total row always sits at the bottom of lin_jiaoyi.
		LayoutInflater inflaterd = LayoutInflater.from(this);
		View vvd = inflaterd.inflate(R.layout.layout_payresult_name, null);
		TextView named = (TextView) vvd.findViewById(R.id.name);
		named.setText("合计：");
		TextView pay_result_orders_modeyd = (TextView) vvd.findViewById(R.id.pay_result_orders_modey);
		pay_result_orders_modeyd.setText("￥123123元");
		pay_result_orders_modeyd.setTextColor(getResources().getColor(R.color.red_new));
		lin_jiaoyi.addView(vvd);
	}

	@OnClick(R.id.pay_result_layout)
	public void onBack(View v) {
		// Both conditions are needed: any other code, or no registered delegate, just closes the
		// screen.
		if (code == 9000 && operationCompleteDelegate != null) {
			operationCompleteDelegate.onOperationComplete(true);
		}
		animFinish();
	}

	@Override
	public void onKeydown() {
		if (code == 9000 && operationCompleteDelegate != null) {
			operationCompleteDelegate.onOperationComplete(true);
		}
		animFinish();
	}
}
