/*
 * Builds a checkout screen from the shop-cart groups passed in the launching Intent, with one card
 * per shop and one row per item, and keeps a running payable total. On start it requests the
 * default address, and once an address is known it asks for per-shop postage, which fills
 * shipFrees. A popup on each item row switches between online and offline trade; online adds that
 * shop's fee to totalMoney once, tracked in keys and addedFees, and offline takes it back out. On
 * submit, the chosen ways and memos are read back from the views, items that allow both ways are
 * resolved, each shop is split into an online and an offline order, and the orders are posted as
 * JSON. A reply with a numeric totalprice opens the payment screen.
 */
package com.almetor.platform.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.address.ManagerAddressActivity;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.FavorableListInfo02;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.OrderCommit;
import com.almetor.platform.entity.OrderCommitSupply;
import com.almetor.platform.entity.ShipFree;
import com.almetor.platform.entity.ShopcartEntity;
import com.almetor.platform.entity.ShopcartGoodsEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.OrderModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.ChoosePicturePopupWindow;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.MasterTitleView;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ActivityFeature(layout = R.layout.activity_order)
public class OrderActivity extends MBaseActivity implements IBusinessResponseListener<String> {
	@ViewInject(R.id.order_titleView)
	private MasterTitleView titleView;
	@ViewInject(R.id.order_total_money_txt)
	private TextView totalTxt;
	@ViewInject(R.id.order_ScrollView)
	private ScrollView scrollView;

	@ViewInject(R.id.order_address_layout)
	private RelativeLayout addressLayout;

	@ViewInject(R.id.order_address_consignee_txt)
	private TextView userNameTxt;
	@ViewInject(R.id.order_address_txt)
	private TextView addressTxt;
	@ViewInject(R.id.order_address_phone_txt)
	private TextView phoneTxt;

	private BitmapUtils bitmapUtils;
	/**
	 * Formats every money figure with exactly two decimals, for example 12.5 becomes "12.50"; the
	 * same text is stored in row tags and later parsed back with new BigDecimal.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Holds the popup most recently opened from a trade-way label, so the popup's item listener
	 * can dismiss it before acting on the choice.
	 */
	private ChoosePicturePopupWindow menuWindow;

	/**
	 * The order of this list matches the order of cards in container, so index i in testSubmit
	 * refers to the same shop as card i.
	 */
	private ArrayList<ShopcartEntity> shopcartData;
	/**
	 * Replaced as a whole by the postage reply; until then it is empty, so every fee lookup falls
	 * back to zero.
	 */
	private ArrayList<ShipFree> shipFrees = new ArrayList<ShipFree>();//运费
	private OrderModel orderModel;
	private DialogLoadingUtil loadingUtil;

	/**
	 * Built by generateList; child i is the card for shopcartData entry i, and both the popup and
	 * testSubmit find cards by that index.
	 */
	private LinearLayout container = null;
	/**
	 * Stays null until the default address arrives or the picker returns one; while it is null,
	 * the trade-way popup and submit are both refused.
	 */
	private AddressBean addressBean = null;
	/**
	 * Comma-joined shop ids sent with the area id to getPostage; for example, shops 3 and 7 give
	 * "3,7".
	 */
	private String ids = "";

	@Override
	public void initialize() {
		// Shown in testSubmit while the order is posted and dismissed in onBusinessResponse.
		loadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍后...");

		titleView.hideRightBtn();

		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.code_getting);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.code_deft);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(3));

		orderModel = new OrderModel(context);
		orderModel.addBusinessResponseListener(this);
		// Unchecked cast of the "shopcart" extra; the list drives both the cards and the submitted
		// orders.
		shopcartData = (ArrayList<ShopcartEntity>) getIntent().getSerializableExtra("shopcart");

		for (ShopcartEntity shopcartInfo : shopcartData) {
			ids += shopcartInfo.getShop_id() + ",";
		}
		// Drops the trailing comma left by the loop, so "3,7," becomes "3,7".
		ids = ids.substring(0, ids.length() - 1);
		//获得默认地址
		if (addressBean == null) {
			// Placeholder state until an address is known; the callback or the picker makes these
			// views visible again.
			addressTxt.setVisibility(View.INVISIBLE);
			userNameTxt.setText("请选择收货地址");
			phoneTxt.setVisibility(View.INVISIBLE);
		}
		// The reply goes to getDefaultAddressResponseListener, which may set addressBean and then
		// request postage.
		orderModel.getDefaultAddress(getDefaultAddressResponseListener);

		// Cards are built at once; the payable total starts as the goods sum only, because
		// shipping reaches totalMoney only through the popup.
		generateList(shopcartData);
	}

	@Override
	public void release() {
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@OnClick(R.id.order_bottom_layout)
	public void doSubmit(View v) {
		PayManager.getInstance().addActivity(this);
		testSubmit();
	}

	@OnClick(R.id.order_address_layout)
	public void selectAddress(View v) {
		Intent intent = new Intent(context, ManagerAddressActivity.class);
		intent.putExtra("gototype", 1);
		// Request code 1020 is matched in onActivityResult; the gototype extra of 1 is read by the
		// address picker.
		animStartForResult(intent, 1020);
	}

	@OnClick(R.id.order_titleView_back_btn)
	public void back(View v) {
		animFinish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		if (requestCode == 1020) {
			switch (resultCode) {
				// Returning OK without a bean only warns when no address was chosen before; an
				// earlier address stays in use.
				case RESULT_OK:
					if (addressBean == null) {
						T.s(context, "选择地址失败");
					}
					break;
				// Result code 11 carries the chosen AddressBean; the labels are refreshed and
				// postage is requested again for the new area.
				case 11:
					addressBean = (AddressBean) data.getSerializableExtra("addressBean");
					if (addressBean != null) {
						S.o(addressBean.getAddress());
						userNameTxt.setText("收货人:" + addressBean.getName());
						addressTxt.setVisibility(View.VISIBLE);
						addressTxt.setText("地址:" + addressBean.getArea_name() + addressBean.getAddress());
						phoneTxt.setText("电话:" + addressBean.getPhone());
						phoneTxt.setVisibility(View.VISIBLE);
						orderModel.getPostage(getPostageResponseListener, ids, addressBean.getArea_id() + "");
					}
					break;
				default:
					break;
			}
		} else {
			// Any other request code, such as 200 from the payment screen, closes checkout with
			// result 200.
			setResult(200);
			finish();
		}
	}

	private IBusinessResponseListener<String> getPostageResponseListener = new IBusinessResponseListener<String>() {
		@Override
		public void onBusinessResponse(String result) {
			// An empty reply keeps the previous shipFrees. Only the list is replaced, and the new
			// fees reach the screen when a trade-way popup is opened or used.
			if (!TextUtils.isEmpty(result)) {
				Type type = new TypeToken<ArrayList<ShipFree>>() {}.getType();
				shipFrees = new Gson().fromJson(result, type);
			}
		}
	};

	//地址返回回调
	private IBusinessResponseListener<ArrayList<AddressBean>> getDefaultAddressResponseListener = new IBusinessResponseListener<ArrayList<AddressBean>>() {
		@Override
		public void onBusinessResponse(ArrayList<AddressBean> result) {
			// Takes the first address whose status is not 0 as the default; a null or empty list
			// leaves the placeholder in place.
			if (result == null || result.size() <= 0) return;
			AddressBean address = null;
			for (AddressBean addr : result) {
				if (addr.getStatus() != 0) { //选择默认地址
					address = addr;
					break;
				}
			}

			// If no address is flagged, nothing changes and the user must pick one through the
			// address layout.
			if (address != null) {
				addressBean = address;
				userNameTxt.setText("收货人:" + address.getName());
				addressTxt.setVisibility(View.VISIBLE);
				addressTxt.setText("地址:" + address.getArea_name() + address.getAddress());
				phoneTxt.setText("电话:" + address.getPhone());
				phoneTxt.setVisibility(View.VISIBLE);
				orderModel.getPostage(getPostageResponseListener, ids, addressBean.getArea_id() + "");
			}
		}
	};

	private void generateList(ArrayList<ShopcartEntity> shopcartEntities) {
		// Hands the same list to PayResultActivity through its static field.
		PayResultActivity.shopcartList = shopcartEntities;
		container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int shopcartLen = shopcartEntities.size();
		for (int i = 0; i < shopcartLen; i++) {
			// Goods subtotal and item count for the current shop only; they accumulate across that
			// shop's rows.
			BigDecimal tempTotal = new BigDecimal(0);
			int tempCount = 0;

			final ShopcartEntity shopcartEntity = shopcartEntities.get(i);
			int goodsLen = shopcartEntity.getShoppingCartMerchandiseList().size();

			LinearLayout orderItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_item_layout, null);
			TextView shopNameTxt = (TextView) orderItem.findViewById(R.id.order_item_shopname_txt);
			final TextView totalpriceTxt = (TextView) orderItem.findViewById(R.id.order_item_total_price_txt);

			shopNameTxt.setText(shopcartEntity.getShop_title());
			LinearLayout childContainer = (LinearLayout) orderItem.findViewById(R.id.order_child_container);
			for (int j = 0; j < goodsLen; j++) {//添加具体商品
				LinearLayout goodsItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_child_item_layout, null);
				ImageView goodsImg = (ImageView) goodsItem.findViewById(R.id.order_child_item_goods_img);
				TextView goodsNameTxt = (TextView) goodsItem.findViewById(R.id.order_child_item_goodsname_txt);
				TextView typeTxt = (TextView) goodsItem.findViewById(R.id.order_child_item_type_txt);
				TextView priceTxt = (TextView) goodsItem.findViewById(R.id.order_child_item_price_txt);

				ShopcartGoodsEntity shopcartGoodsEntity = shopcartEntity.getShoppingCartMerchandiseList().get(j);
				// Adds price times quantity, for example 19.90 × 3 = 59.70, using BigDecimal so
				// cents do not drift.
				tempTotal = tempTotal.add(shopcartGoodsEntity.getBuy_price().multiply(new BigDecimal(shopcartGoodsEntity.getBuy_quantity())));
				tempCount += shopcartGoodsEntity.getBuy_quantity();

				bitmapUtils.display(goodsImg, shopcartGoodsEntity.getImage_url());
				goodsNameTxt.setText(shopcartGoodsEntity.getSupply_title());
				// Strips braces and double quotes from the rules text, so {"size":"L"} shows as
				// size:L.
				typeTxt.setText(shopcartGoodsEntity.getRules().replace("{", "").replace("}", "").replace("\"", ""));
				priceTxt.setText("￥" + shopcartGoodsEntity.getBuy_price() + "     X " + shopcartGoodsEntity.getBuy_quantity());

				final TextView dispatchingTxt = (TextView) goodsItem.findViewById(R.id.order_item_choose_dispatching_txt);
				final int buyway = shopcartGoodsEntity.getBuyway();

				// Provisional tag holding the partial totals so far; it is overwritten for every
				// row once the shop is complete.
				dispatchingTxt.setTag(i + "@" + tempCount + "@" + decimalFormat.format(tempTotal));

				/**
				 * 每次进入订单结算页面动态加载优惠活动中的赠品
				 *
				 */
				LinearLayout lin_youhui = (LinearLayout) goodsItem.findViewById(R.id.lin_youhui);
				// Collects the gift items from every favorable entry of this item and adds one
				// gift row per gift under the item.
				ArrayList<FavorableListInfo02> favorableList = shopcartGoodsEntity.getFavorableList02();
				if (favorableList != null && favorableList.size() > 0) {
					ArrayList<GiftSupplyTitles> giftSupplies = new ArrayList<GiftSupplyTitles>();
					for (FavorableListInfo02 listInfo02 : favorableList) {
						ArrayList<GiftSupplyTitles> giftSupplyList = listInfo02.getGift_supplys02();
						if (giftSupplyList != null && giftSupplyList.size() > 0) {
							giftSupplies.addAll(giftSupplyList);

						}
					}

					for (GiftSupplyTitles giftSupply : giftSupplies) {
						LayoutInflater inflater = LayoutInflater.from(context);
						View giftView = inflater.inflate(R.layout.layout_zenshop, null);
						TextView shopNameView = (TextView) giftView.findViewById(R.id.tv_shopname);
						String title = giftSupply.getTitle();
						if (!TextUtils.isEmpty(title)) {
							shopNameView.setText("【赠品】" + title);
						}
						lin_youhui.addView(giftView);
					}

				}

				// Buyway 0 or 2 starts as online, and 1 as offline. Each row rewrites the card
				// total, so the last row of the shop decides whether the shown card total includes
				// that shop's fee.
				if (buyway == 0 || buyway == 2) {
					dispatchingTxt.setText("线上交易");
					if (shipFrees != null) {
						BigDecimal shipFee = new BigDecimal(0);
						for (ShipFree shipFree : shipFrees) {
							if (shipFree.getShop_id() == shopcartEntity.getShop_id()) {
								shipFee = shipFree.getShip_fee();
								break;
							}
						}

						totalpriceTxt.setText("共计" + tempCount + "件商品  合计:￥" + decimalFormat.format(tempTotal.add(shipFee)));

					} else {
						totalpriceTxt.setText("共计" + tempCount + "件商品  合计:￥" + decimalFormat.format(tempTotal));
					}
				} else {
					dispatchingTxt.setText("线下交易");
					totalpriceTxt.setText("共计" + tempCount + "件商品  合计:￥" + decimalFormat.format(tempTotal));
				}

				// The popup needs an address, because fees depend on the chosen area; without one,
				// only a hint is shown.
				dispatchingTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (addressBean != null) {
							final String[] arrs = v.getTag().toString().split("@");
							final int position = Integer.parseInt(arrs[0]);

							//为弹出窗口实现监听类
							View.OnClickListener popItemClickListener = new View.OnClickListener() {
								public void onClick(View view) {
									if (menuWindow != null) {
										menuWindow.dismiss();
									}
									switch (view.getId()) {
										case R.id.pop_take_photo_btn: {//线上交易
											((TextView) v).setText("线上交易");
											// Looks up the card by shop index, which works because
											// container children were added in the same order as
											// the shops.
											View itemView = container.getChildAt(position);
											//修改对应position对应索引位置的价格
											BigDecimal shipFee = new BigDecimal(0);
											for (ShipFree shipFree : shipFrees) {
												if (shipFree.getShop_id() == shopcartEntity.getShop_id()) {
													shipFee = shipFree.getShip_fee();
													break;
												}
											}
											((TextView) itemView.findViewById(R.id.order_item_total_price_txt)).setText("共计" + arrs[1] + "件商品  合计:￥" + decimalFormat.format(new BigDecimal(arrs[2]).add(shipFee)));

											//添加邮费计算
											if (!keys.containsKey(shopcartEntity.getShop_id())) {
												keys.put(shopcartEntity.getShop_id(), true);
												addedFees.put(shopcartEntity.getShop_id(), shipFee);
												totalMoney = totalMoney.add(shipFee);
												String text = "实付款:￥" + decimalFormat.format(totalMoney);
												SpannableStringBuilder style = new SpannableStringBuilder(text);
												// The first three characters, which form the label,
												// are black, and from index 5, after the label,
												// colon and currency sign, the amount gets the
												// accent color.
												style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												style.setSpan(new ForegroundColorSpan(Color.parseColor("#9B0002")), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												totalTxt.setText(style);
											}
											break;
										}
										case R.id.pop_choose_album_btn: {
											((TextView) v).setText("线下交易");
											View itemView2 = container.getChildAt(position);
											//修改对应position对应索引位置的价格
											((TextView) itemView2.findViewById(R.id.order_item_total_price_txt)).setText("共计" + arrs[1] + "件商品  合计:￥" + decimalFormat.format(new BigDecimal(arrs[2])));
											//去掉邮费
											BigDecimal shipFee = null;
											for (ShipFree shipFree : shipFrees) {
												if (shipFree.getShop_id() == shopcartEntity.getShop_id()) {
													shipFee = shipFree.getShip_fee();
													break;
												}
											}
											// Subtracts the remembered amount rather than the
											// current lookup, so a later change to shipFrees
											// cannot leave the total off.
											if (keys.containsKey(shopcartEntity.getShop_id())) {
												totalMoney = totalMoney.subtract(addedFees.remove(shopcartEntity.getShop_id()));
												keys.remove(shopcartEntity.getShop_id());
												String text = "实付款:￥" + decimalFormat.format(totalMoney);
												SpannableStringBuilder style = new SpannableStringBuilder(text);
												style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												style.setSpan(new ForegroundColorSpan(Color.parseColor("#9B0002")), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												totalTxt.setText(style);
											}
											break;
										}

										default:
											break;
									}
								}

							};

							//实例化Popwindow对象
							menuWindow = new ChoosePicturePopupWindow(OrderActivity.this,
									popItemClickListener);
							// The shop's fee, or zero if the shop has no postage entry yet, is
							// shown in the online option's text.
							BigDecimal shipFee = new BigDecimal(0);
							for (ShipFree shipFree : shipFrees) {
								if (shipFree.getShop_id() == shopcartEntity.getShop_id()) {
									shipFee = shipFree.getShip_fee();
									break;
								}
							}
							// Buyway 1 hides the online choice and 0 hides the offline choice;
							// buyway 2 leaves both choices visible.
							if (buyway == 1) { //只能选择本商品线下交易
								menuWindow.getBtn_take_photo().setVisibility(View.GONE);
							} else if (buyway == 0) { //只能选择本商品线上交易
								menuWindow.getBtn_album_photo().setVisibility(View.GONE);
							}
							menuWindow.setFirstText("线上交易  (运费 ￥" + shipFee + ")");
							menuWindow.setSecondText("线下交易");
							menuWindow.showAtLocation((View) findViewById(R.id.order_bottom_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

						} else {
							T.s(context, "请先选择收货地址");
						}
					}
				});

				childContainer.addView(goodsItem);
			}

			for (int j = 0; j < childContainer.getChildCount(); j++) {
				childContainer.getChildAt(j).findViewById(R.id.order_item_choose_dispatching_txt).setTag(i + "@" + tempCount + "@" + decimalFormat.format(tempTotal));
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 8, 5, 8);
			orderItem.setLayoutParams(params);
			container.addView(orderItem);

			// Only the goods subtotal is added here; shipping enters totalMoney only when a shop
			// is switched online through the popup.
			totalMoney = totalMoney.add(tempTotal);
			tempTotal = new BigDecimal(0);
		}

		String text = "实付款:￥" + decimalFormat.format(totalMoney);
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#9B0002")), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalTxt.setText(style);
		// A ScrollView takes a single direct child, so this list can be built only once per
		// screen.
		scrollView.addView(container);
	}

	/**
	 * Goods sum of all shops plus the fees of shops currently switched online through the popup.
	 */
	private BigDecimal totalMoney = new BigDecimal(0);
	/**
	 * Shop ids whose fee is currently included in totalMoney.
	 */
	private HashMap<Integer, Boolean> keys = new HashMap<Integer, Boolean>();
	/**
	 * The fee amount added for each shop id in keys, used to subtract exactly that amount.
	 */
	private HashMap<Integer, BigDecimal> addedFees = new HashMap<Integer, BigDecimal>();

	/**
	 * 下单
	 */
	public void testSubmit() {

		if (addressBean == null) {
			T.s(context, "您还没有选择配送地址哦");
		} else {
			loadingUtil.show();
			// Builds one OrderCommit per card; index i addresses both the card and the matching
			// shopcartData entry.
			int childCount = container.getChildCount();
			ArrayList<OrderCommit> orderCommites = new ArrayList<OrderCommit>();

			for (int i = 0; i < childCount; i++) {
				OrderCommit orderCommit = new OrderCommit();
				orderCommit.setUser_id(LoginModel.getLoginUserInfo(this).getUserId());
				orderCommit.setAddress_id(addressBean.getId());

				LinearLayout orderItemLayout = (LinearLayout) container.getChildAt(i);
				String memo = ((EditText) orderItemLayout.findViewById(R.id.order_item_comment_edit)).getText().toString();
				orderCommit.setMemo(memo);

				// Ship type is 1 when the first trade-way label found in the card reads offline,
				// and 0 otherwise.
				orderCommit.setShip_type(((TextView) orderItemLayout.findViewById(R.id.order_item_choose_dispatching_txt)).getText().toString().equals("线下交易") ? 1 : 0);
				orderCommit.setShip_fee(0);
				orderCommit.setShop_title(shopcartData.get(i).getShop_title());
				orderCommit.setShop_id(shopcartData.get(i).getShop_id());

				int goodsLen = shopcartData.get(i).getShoppingCartMerchandiseList().size();
				ArrayList<OrderCommitSupply> orderCommitSupplies = new ArrayList<OrderCommitSupply>();

				for (int j = 0; j < goodsLen; j++) {//添加具体商品
					ShopcartGoodsEntity shopcartGoodsEntity = shopcartData.get(i).getShoppingCartMerchandiseList().get(j);

					OrderCommitSupply orderCommitSupply = new OrderCommitSupply();
					orderCommitSupply.setShopping_cart_merchandise_id(shopcartGoodsEntity.getId());
					orderCommitSupply.setSupply_id(shopcartGoodsEntity.getSupply_id());
					orderCommitSupply.setSupply_rule_id(shopcartGoodsEntity.getSupply_rule_id());
					// An item that allows both ways takes the way chosen on its own label.
					TextView wayTxt = (TextView) ((LinearLayout) orderItemLayout.findViewById(R.id.order_child_container)).getChildAt(j).findViewById(R.id.order_item_choose_dispatching_txt);
					// Buyway 0 or 1 is sent as is; buyway 2 becomes 1 or 0 depending on the row's
					// own label.
					orderCommitSupply.setBuyway(shopcartGoodsEntity.getBuyway() == 2 ? (wayTxt.getText().toString().equals("线下交易") ? 1 : 0) : shopcartGoodsEntity.getBuyway());
					orderCommitSupply.setPrice(shopcartGoodsEntity.getBuy_price());
					orderCommitSupply.setNums(shopcartGoodsEntity.getBuy_quantity());

					orderCommitSupplies.add(orderCommitSupply);
				}

				orderCommit.setSupply(orderCommitSupplies);
				orderCommites.add(orderCommit);
			}

			setBuyway(orderCommites);
		}
	}

	/**
	 * Replaces any buyway of 2 still left with the order's ship type, then passes the whole list
	 * to splitOrder.
	 */
	public void setBuyway(ArrayList<OrderCommit> orderCommites) {
		int tempSize = orderCommites.size();

		for (int i = 0; i < tempSize; i++) {
			OrderCommit orderCommit = orderCommites.get(i);
			int tempCommitSupplySize = orderCommit.getSupply().size();

			for (int j = 0; j < tempCommitSupplySize; j++) {
				OrderCommitSupply orderCommitSupply = orderCommit.getSupply().get(j);

				if (orderCommitSupply.getBuyway() == 2) //2代表两种都适用
				{
					// testSubmit already gives an item that allows both ways the way on its own
					// label; any 2 left takes the shop's ship type. This must run before
					// splitOrder, which only sorts on 0 and 1.
					orderCommitSupply.setBuyway(orderCommit.getShip_type());
				}

			}

		}

		splitOrder(orderCommites);
	}

	/**
	 * Each shop order becomes up to two orders with the same user, shop, address and memo: one of
	 * ship type 0 for online items and one of ship type 1 for offline items. A half with no items
	 * is dropped, so a shop with items of buyway 0, 1 and 0 yields an online order of two items
	 * and an offline order of one.
	 */
	public void splitOrder(ArrayList<OrderCommit> orderCommites) {
		ArrayList<OrderCommit> newOrderCommit = new ArrayList<OrderCommit>();
		int tempSize = orderCommites.size();

		for (int i = 0; i < tempSize; i++) {
			OrderCommit orderCommit = orderCommites.get(i);
			OrderCommit onlineOrderCommit = new OrderCommit(orderCommit.getUser_id(), orderCommit.getShop_id(),
					orderCommit.getShop_title(), orderCommit.getAddress_id(), 0, orderCommit.getShip_fee(), orderCommit.getMemo(),
					null);
			OrderCommit offlineOrderCommit = new OrderCommit(orderCommit.getUser_id(), orderCommit.getShop_id(),
					orderCommit.getShop_title(), orderCommit.getAddress_id(), 1, orderCommit.getShip_fee(), orderCommit.getMemo(),
					null);

			int tempCommitSupplySize = orderCommit.getSupply().size();
			ArrayList<OrderCommitSupply> onlineOrderCommitSupply = new ArrayList<OrderCommitSupply>();
			ArrayList<OrderCommitSupply> offlineOrderCommitSupply = new ArrayList<OrderCommitSupply>();

			for (int j = 0; j < tempCommitSupplySize; j++) {
				OrderCommitSupply orderCommitSupply = orderCommit.getSupply().get(j);

				// Items with a buyway other than 0 or 1 fall into neither list and are not sent.
				if (orderCommitSupply.getBuyway() == 0) //0代表只有线上交易
				{
					onlineOrderCommitSupply.add(orderCommitSupply);
				} else if (orderCommitSupply.getBuyway() == 1) //1代表只有线下交易
				{
					offlineOrderCommitSupply.add(orderCommitSupply);
				}
			}

			onlineOrderCommit.setSupply(onlineOrderCommitSupply);
			offlineOrderCommit.setSupply(offlineOrderCommitSupply);

			if (onlineOrderCommit.getSupply() != null && onlineOrderCommit.getSupply().size() > 0) {
				newOrderCommit.add(onlineOrderCommit);
			}

			if (offlineOrderCommit.getSupply() != null && offlineOrderCommit.getSupply().size() > 0) {
				newOrderCommit.add(offlineOrderCommit);
			}
		}

		String orderJson = new Gson().toJson(newOrderCommit);
		S.o("ToJson:" + orderJson);

		// The reply arrives in onBusinessResponse, because this activity registered itself as the
		// model's listener in initialize.
		orderModel.submitOrder(orderJson);
	}

	// 下单返回回调
	@Override
	public void onBusinessResponse(String result) {
		// The dialog is dismissed only while the activity is still alive.
		if (!isFinishing()) {
			loadingUtil.dismiss();
		}
		if (result != null) {
			try {
				JSONObject jsonObjects = new JSONObject(result);
				// Used as a check: a reply without a numeric totalprice throws JSONException, so
				// the payment screen stays closed and only the stack trace is printed.
				jsonObjects.getDouble("totalprice");
				Intent intent = new Intent(context, PayItelActivity.class);
				intent.putExtra("result", result);
				// Request code 200 differs from 1020, so returning from the payment screen closes
				// checkout through the other branch in onActivityResult.
				animStartForResult(intent, 200);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
