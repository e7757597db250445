/*
 * Shows the user's shopping cart as an expandable list and lets the user either pay for or delete
 * the checked items. initialize registers this activity on a ShopcartModel and starts fetchData.
 * onBusinessResponse fills MyExpandableAdapter, expands every group and asks the adapter to
 * recalculate; the adapter then reports the checked count and total back through calculate. The
 * isDelete flag sets the labels and decides what doDeleteOrPay does, and currentChecked, which
 * only calculate updates, gates both actions. The bottom button is disabled on each press and
 * re-enabled on every path that stays on this screen, and again in onResume.
 */
package com.almetor.platform.activity.shopcart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.order.OrderActivity;
import com.almetor.platform.activity.order.PayManager;
import com.almetor.platform.activity.provide.BuyChoicePopupWindow;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.entity.ShopcartEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopcartModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.MasterTitleView;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

@ActivityFeature(layout = R.layout.activity_shop_cart)
public class ShopCartActivity
		extends
		MBaseActivity
		implements
		ICalculate,
		IBusinessResponseListener<ArrayList<ShopcartEntity>>,
		ShopcartModel.OnShopcartToOrderSuccess, IShopcartEditFinish {

	@ViewInject(R.id.shopcart_titleView)
	private MasterTitleView titleView;
	@ViewInject(R.id.shopcart_empty_tips_layout)
	private LinearLayout emptyLayout;
	@ViewInject(R.id.shopcart_checkall_cbx)
	private CheckBox checkAllCbx;
	@ViewInject(R.id.shopcart_expandableListview)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.shopcart_total_txt)
	private TextView totalPriceTxt;
	@ViewInject(R.id.shopcart_delete_pay_btn)
	private Button delPayBtn;
	@ViewInject(R.id.shopcart_bottom_layout)
	private RelativeLayout bottomLayout;
	/**
	 * Formats the total with exactly two decimals, so a price of 12.5 shows as "合计: ￥12.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private BitmapUtils bitmapUtils;
	// 自定义的Expandable适配器
	private MyExpandableAdapter expandableAdapter;
	private ShopcartModel shopcartModel;
	private DialogLoadingUtil loadingUtil;
	/**
	 * Becomes true after an edit in the buy-choice popup completes, so later reloads keep the
	 * user's checks instead of checking everything as the first load does.
	 */
	private boolean isupdate = false;

	@Override
	public void onKeydown() {
		animFinish();
		// Also empties the PayManager activity list that generateOrder adds this activity to.
		PayManager.getInstance().clearActivity();
	}

	@OnClick(R.id.shopcart_empty_tips_layout)
	public void emptyTips(View v) {
		setResult(123465);
		finish();
	}

	private boolean isDelete = false;
	/**
	 * Runs after a delete request: re-enables the button and refetches the cart, so the list and
	 * totals are rebuilt through onBusinessResponse.
	 */
	private IBusinessResponseListener<Integer> deleteBusinessResponseListener = new IBusinessResponseListener<Integer>() {

		@Override
		public void onBusinessResponse(Integer result) {
			loadingUtil.dismiss();
			delPayBtn.setEnabled(true);
			shopcartModel.fetchData(LoginModel.getLoginUserInfo(context)
					.getUserId());
		}
	};

	@Override
	public void release() {
		// Pairs with the addBusinessResponseListener call in initialize.
		shopcartModel.removeBusinessResponseListener(this);
		PayManager.getInstance().clearActivity();
	}

	@Override
	public void initialize() {
		// Registers this activity so that a completed edit in BuyChoicePopupWindow reaches
		// onFinished and reloads the cart.
		BuyChoicePopupWindow.setShopcartEditFinish(this);
		loadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍后...");
		// Shown before the first fetch and dismissed in onBusinessResponse.
		loadingUtil.show();
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.code_getting);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.code_deft);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Limits decoded thumbnails to the screen size scaled down by 3.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(
				context).scaleDown(3));

		shopcartModel = new ShopcartModel();
		shopcartModel.addBusinessResponseListener(this);
		shopcartModel.setOnShopcartToOrderSuccess(this);
		shopcartModel.fetchData(LoginModel.getLoginUserInfo(context).getUserId());
		// 设置Expandable的各项属性
		expandableAdapter = new MyExpandableAdapter(this, checkAllCbx, bitmapUtils,titleView);
		expandableAdapter.setiCalculate(this);
		expandableListView.setAdapter(expandableAdapter);

		// Consuming group clicks keeps every group expanded as onBusinessResponse left it.
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// 不让点击折叠
						return true;
					}
				});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// 第二级列表：：：：：子项目的点击事件
						Intent detailIntent = new Intent(context,
								ProvideDetailedActivity.class);
						// Both extras are read from the adapter's current data at the tapped group
						// and child positions.
						detailIntent
								.putExtra(
										"goodsId",
										expandableAdapter
												.getDataList()
												.get(groupPosition)
												.getShoppingCartMerchandiseList()
												.get(childPosition)
												.getSupply_id());
						detailIntent.putExtra("imgUrl",
								expandableAdapter.getDataList()
										.get(groupPosition)
										.getShoppingCartMerchandiseList()
										.get(childPosition)
										.getImage_url());
						animStart(detailIntent);
						return true;
					}
				});
	}

	@OnClick(R.id.common_right_one_btn)
	public void rightBtnClick(View v) {
		// Both branches recalculate so that calculate relabels the bottom button for the new mode.
		isDelete = !isDelete;
		if (isDelete) {
			titleView.setRightBtnText("完成");
			// 完成之后重新算一下选中的总金额
			expandableAdapter.calculateChooseCountAndPrice();
			// 显示出来左边的复选框
			expandableAdapter.changeGroupEditShowState(true);
		} else {
			titleView.setRightBtnText("删除");
			expandableAdapter.calculateChooseCountAndPrice();
			expandableAdapter.changeGroupEditShowState(false);
		}
	}

	@OnClick(R.id.common_left_btn)
	public void leftBtnClick(View v) {
		animFinish();
	}

	private int currentChecked = 0;

	@OnClick(R.id.shopcart_delete_pay_btn)
	public void doDeleteOrPay(View v) {
		// Disabled first to stop repeated taps; each path that sends no request re-enables it.
		v.setEnabled(false);
		if (isDelete) {
			// currentChecked is the count from the adapter's last calculate callback.
			if (currentChecked <= 0) {
				T.s(context, "您还没有选择任何商品哦哦");
				v.setEnabled(true);
				return;
			}
			ArrayList<ShopcartEntity> checkedGoodData = shopcartModel
					.getCheckedGoods(expandableAdapter.getDataList());
			String ids = shopcartModel
					.getIdsByCheckedList(checkedGoodData);

			loadingUtil.show();
			// The ids of the checked entries are sent; the result goes to
			// deleteBusinessResponseListener.
			shopcartModel.doDelete(deleteBusinessResponseListener, ids);
		} else {
			// 结算
			if(currentChecked <= 0){
				T.s(context, "您还没有选择任何商品哦");
				v.setEnabled(true);
			}else{
				// The button stays disabled here until onShopcartToOrderSuccess gets an empty
				// result or onResume runs.
				generateOrder(expandableAdapter.getDataList());
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 无论是支付成功失败，还是未支付，此按钮一定要重新设置为可用
		delPayBtn.setEnabled(true);
	}
	private void generateOrder(ArrayList<ShopcartEntity> data) {
		// Registered with PayManager, which is cleared on the back key and in release.
		PayManager.getInstance().addActivity(this);
		// 去结算，挑选出选中的商品

		ArrayList<ShopcartEntity> entities = shopcartModel
				.getCheckedGoods(data);
		// A null list and an empty list both mean nothing is checked, so both re-enable the
		// button.
		if(entities==null){
			T.s(context, "您还没有选择任何商品哦");
			delPayBtn.setEnabled(true);
		}else{
			if(entities.size()<=0){
				T.s(context, "您还没有选择任何商品哦");
				delPayBtn.setEnabled(true);
			}else{
				String ids = shopcartModel.getIdsByCheckedList(entities);
				loadingUtil.show();
				shopcartModel.shopcartToOrder(ids, this);
			}
		}
	}

	/**
	 * Called by the adapter with the checked count and total. For example, in pay mode a count of
	 * 3 labels the button "去结算(3)".
	 */
	@Override
	public void calculate(int count, BigDecimal price) {
		// 具体执行计算价格数量等
		currentChecked = count;
		if (isDelete) {
			delPayBtn.setText("删    除" + "(" + count + ")");
			titleView.setRightBtnText("完成");
		} else {
			titleView.setRightBtnText("删除");
			delPayBtn.setText("去结算" + "(" + count + ")");
		}
		totalPriceTxt.setText("合计: ￥" + decimalFormat.format(price));
	}

	@Override
	public void onBusinessResponse(ArrayList<ShopcartEntity> result) {
		loadingUtil.dismiss();
		// 设置数据,通知数据发生改变了
		expandableAdapter.setDataList(result);
		expandableAdapter.notifyDataSetChanged();
		// 在这里默认展开所有的list
		int groupCount = expandableAdapter.getGroupCount();
		// checkAll runs only while isupdate is false, so after a popup edit the user's own checks
		// survive the reload.
		if (groupCount > 0) {
			if(!isupdate){
				expandableAdapter.checkAll();
			}
			for (int x = 0; x < groupCount; x++) {
				expandableListView.expandGroup(x);
			}
		}
		// Recalculating after checkAll keeps the button count and the total in step with the new
		// data.
		expandableAdapter.calculateChooseCountAndPrice();
		// A null or empty result hides the list, the title button and the bottom bar, and shows
		// the empty tips.
		if (result != null && result.size() > 0) {
			expandableListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			titleView.showRightBtn();
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			expandableListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			titleView.hideRightBtn();
			bottomLayout.setVisibility(View.GONE);
		}
		if (isDelete) {
			titleView.setRightBtnText("完成");
		} else {
			titleView.setRightBtnText("删除");
		}

	}

	@Override
	public void onShopcartToOrderSuccess(
			ArrayList<ShopcartEntity> shopcartEntities) {

		// The dialog is dismissed only while the activity is not finishing.
		if (!isFinishing()) {
			loadingUtil.dismiss();
		}
		if (shopcartEntities != null && shopcartEntities.size() > 0) {
			Intent intent = new Intent(context, OrderActivity.class);
			intent.putExtra("shopcart", shopcartEntities);
			// Request code 200; onActivityResult closes this screen whatever comes back.
			animStartForResult(intent, 200);
		} else {
			delPayBtn.setEnabled(true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Closes the cart for any request code and result code.
		finish();
	}

	@Override
	public void onFinished(boolean isComplete) {
		// Only a completed edit reloads. isupdate is set before the fetch so that
		// onBusinessResponse skips checkAll.
		if (isComplete) {
			isupdate = true;
			loadingUtil.show();
			shopcartModel
					.fetchData(LoginModel.getLoginUserInfo(context).getUserId());
		}
	}
}
