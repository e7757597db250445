/*
 * Binds shopping-cart data to an expandable list, with shops as groups and their items as
 * children, and keeps three levels of check state in step: item boxes, shop boxes and an external
 * select-all box. The checkbox handlers write the ShopcartEntity and ShopcartGoodsEntity flags.
 * calculateChooseCountAndPrice then reports the checked count and total to the ICalculate
 * callback, and notifyDataSetChanged rebinds every view from those flags. Child rows come in two
 * types: ordinary items, and summary rows whose priceAndCount contains "@". Summary rows are left
 * out of totals and out of edit resets. The canGroupChecked flag lets handlers uncheck the
 * select-all box without its listener clearing every item.
 */
package com.almetor.platform.activity.shopcart;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.provide.BuyChoicePopupWindow;
import com.almetor.platform.entity.FavorableListInfo02;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.ShopcartEntity;
import com.almetor.platform.entity.ShopcartGoodsEntity;
import com.almetor.platform.util.S;
import com.almetor.platform.widget.MasterTitleView;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnCheckedChange;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	private CheckBox checkAllCbx;
	/**
	 * Reacts to the select-all box: checking it checks every shop and item, while unchecking it
	 * clears everything only when the user did it. Handlers that uncheck the box from code first
	 * set canGroupChecked to false, and this middle branch consumes that flag and resets it.
	 */
	private OnCheckedChangeListener checkAllCbxListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				checkAll();
			}  else if (!canGroupChecked) {
				canGroupChecked = true;
			} else {
				unCheckAll();
			}
		}
	};
	/**
	 * One-shot flag: false means the next uncheck of the select-all box came from a shop or item
	 * handler, so the listener must leave the other selections alone.
	 */
	private boolean canGroupChecked = true;
	private boolean canChildChecked = true; 
	private ArrayList<ShopcartEntity> dataList;
	
	private BitmapUtils bitmapUtils;
	private MasterTitleView titleView;

	/**
	 * Receives the checked count and total after each check change; it may stay null, in which
	 * case totals are computed but not reported.
	 */
	private ICalculate iCalculate;

	public void setiCalculate(ICalculate iCalculate) {
		this.iCalculate = iCalculate;
	}
	
	/**
	 * The select-all box gets the adapter's listener here, so from then on its behaviour depends
	 * on canGroupChecked.
	 */
	public MyExpandableAdapter(Context mContext, CheckBox cbx, BitmapUtils bitmapUtils, MasterTitleView titleView) {
		context = mContext;
		checkAllCbx = cbx;
		checkAllCbx.setOnCheckedChangeListener(checkAllCbxListener);
		inflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		this.titleView = titleView;
	}
	
	/**
	 * Stores the caller's list itself and does not refresh the views; most other methods read this
	 * list directly and expect it to be set.
	 */
	public void setDataList(ArrayList<ShopcartEntity> dList) {
		this.dataList = dList;
	}
	
	public ArrayList<ShopcartEntity> getDataList() {
		return dataList;
	}

	/**
	 * Sets every shop and item flag, then the select-all box. If that box was unchecked, setting
	 * it fires the listener, which runs this method once more before the refresh.
	 */
	public void checkAll() {
		if (dataList != null) {
			int groupCount = dataList.size();
			for (int i = 0; i < groupCount; i++) {
				dataList.get(i).setChecked(true);
				ArrayList<ShopcartGoodsEntity> arr = dataList.get(i).getShoppingCartMerchandiseList();
				if (arr != null) {
					int childCount = arr.size();
					for (int j = 0; j < childCount; j++) {
						dataList.get(i).getShoppingCartMerchandiseList().get(j).setChecked(true);
					}
				}
			}
			checkAllCbx.setChecked(true);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Sets the edited flag on every item row, summary rows included, so child views show or hide
	 * the edit overlay on the next bind.
	 */
	public void changeEditState(boolean state) {
		int groupCount = dataList.size();
		for (int i = 0; i < groupCount; i++) {
			int childCount = dataList.get(i).getShoppingCartMerchandiseList().size();
			for (int j = 0; j < childCount; j++) {
				dataList.get(i).getShoppingCartMerchandiseList().get(j).setEdited(state);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sums buy_price times buy_quantity over checked ordinary items and passes the count and total
	 * to iCalculate; an empty or null list reports 0 and zero.
	 */
	public void calculateChooseCountAndPrice() {
		int checkedCount = 0;
		BigDecimal price = new BigDecimal(0);
		if (dataList != null && dataList.size() > 0) {
			int groupCount = dataList.size();
			for (int i = 0; i < groupCount; i++) {
				ArrayList<ShopcartGoodsEntity> arr = dataList.get(i).getShoppingCartMerchandiseList();
				if (arr == null) {
					return;
				}
				int childCount = arr.size();
				for (int j = 0; j < childCount; j++) {
					 ShopcartGoodsEntity goodsInfo = dataList.get(i).getShoppingCartMerchandiseList().get(j);
					 // Rows whose priceAndCount contains @ are summary rows, not goods, so they
					 // never count toward the selection.
					 if (TextUtils.isEmpty(goodsInfo.getPriceAndCount())
							 || !goodsInfo.getPriceAndCount().contains("@")) {
						 if (goodsInfo.isChecked()) {
							 checkedCount++;
							 // For example, checked items at 12.50 x 2 and 3 x 1 give a count of 2
							 // and a total of 28.50.
							 price = price.add(goodsInfo.getBuy_price().multiply(new BigDecimal(goodsInfo.getBuy_quantity())));
						}
					 }
				}
			}
			if (iCalculate != null) {
				iCalculate.calculate(checkedCount, price);
			}
		} else {
			if (iCalculate != null) {
				iCalculate.calculate(checkedCount, price);
			}
		}
	}

	/**
	 * Clears every shop and item flag without touching the select-all box, which the listener has
	 * already unchecked by the time it calls this.
	 */
	public void unCheckAll() {
		int groupCount = dataList.size();
		for (int i = 0; i < groupCount; i++) {
			dataList.get(i).setChecked(false);
			ArrayList<ShopcartGoodsEntity> arr = dataList.get(i).getShoppingCartMerchandiseList();
			if (arr == null) {
				return;
			}
			int childCount = arr.size();
			for (int j = 0; j < childCount; j++) {
				dataList.get(i).getShoppingCartMerchandiseList().get(j).setChecked(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * True only when every shop is checked; an empty list also yields true.
	 */
	private boolean checkAllGroupIsChecked() {
		int count = dataList.size();
		boolean isChecked = true;
		for (int i = 0; i < count; i++) {
			if (!dataList.get(i).isChecked()) {
				isChecked = false;
				break;
			}
		}
		return isChecked;
	}

	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the shop or its item list is null, instead of throwing.
		return dataList.get(groupPosition) == null ? 0 : dataList.get(groupPosition) == null ? 0 : dataList.get(groupPosition).getShoppingCartMerchandiseList() == null ? 0 : dataList.get(groupPosition).getShoppingCartMerchandiseList().size();
	}

	@Override
	public ShopcartEntity getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public ShopcartGoodsEntity getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getShoppingCartMerchandiseList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they are not stable across data changes, which matches
		// hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Shows or hides the per-shop edit link on every shop; getGroupView shows the link when
	 * showEdit is false. It also takes ordinary items out of edit mode, while summary rows keep
	 * their edited flag.
	 */
	public void changeGroupEditShowState(boolean state) {
		int groupCount = dataList.size();
		for (int i = 0; i < groupCount; i++) {
			dataList.get(i).setShowEdit(state);
		}
		for (int i = 0; i < groupCount; i++) {
			int childCount = dataList.get(i).getShoppingCartMerchandiseList().size();
			for (int j = 0; j < childCount; j++) {
				ShopcartGoodsEntity goodsInfo = dataList.get(i).getShoppingCartMerchandiseList().get(j);
				if (TextUtils.isEmpty(goodsInfo.getPriceAndCount())
						|| !goodsInfo.getPriceAndCount().contains("@")) {
					goodsInfo.setEdited(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds one shop header's views. Its annotated methods are bound by ViewUtil.inject and read
	 * the shop position from the view tags set in getGroupView.
	 */
	class GroupViewHolder {
		@ViewInject(R.id.shopcart_expand_group_shopname_rbtn)
		CheckBox cbx;
		@ViewInject(R.id.shopcart_expand_group_edit_txt)
		TextView editTxt;
		/**
		 * Toggle kept per holder and flipped on each tap of the edit link.
		 */
		private boolean showChildEdit = false;

		@OnClick(R.id.shopcart_expand_group_edit_txt)
		public void edit(View view) {
			showChildEdit = !showChildEdit;
			// The tag is the Integer group position set in getGroupView, read back through its
			// string form.
			int groupPos = Integer.parseInt(view.getTag().toString());
			int childCount = dataList.get(groupPos).getShoppingCartMerchandiseList().size();
			for (int i = 0; i < childCount; i++) {
				if (showChildEdit) {
					dataList.get(groupPos).getShoppingCartMerchandiseList().get(i).setEdited(true);
				} else {
					dataList.get(groupPos).getShoppingCartMerchandiseList().get(i).setEdited(false);
				}
			}
			if (showChildEdit) {
				editTxt.setText("完成");
			} else {
				editTxt.setText("编辑");
			}
			notifyDataSetChanged();
		}

		@OnCheckedChange(R.id.shopcart_expand_group_shopname_rbtn)
		public void groupCheckedChange(CompoundButton buttonView, boolean isChecked) {
			// Checking a shop checks all its items and, once every shop is checked, the select-all
			// box. Unchecking a shop clears its items and the select-all box.
			int groupPos = Integer.parseInt(buttonView.getTag().toString());
			if (isChecked) {
				dataList.get(groupPos).setChecked(true);
				int childCount = dataList.get(groupPos).getShoppingCartMerchandiseList().size();
				for (int i = 0; i < childCount; i++) {
					dataList.get(groupPos).getShoppingCartMerchandiseList().get(i).setChecked(true);
				}
				if (checkAllGroupIsChecked()) {
					checkAllCbx.setChecked(true);
				}
			} else {
				// A child uncheck that cleared this group, or a rebind of an unchecked shop, leaves
				// the shop already unchecked. The refresh then unchecks this box, and this early
				// return keeps the other items checked.
				if (!dataList.get(groupPos).isChecked()) {
					canChildChecked = true;
					return;
				}
				dataList.get(groupPos).setChecked(false);
				int childCount = dataList.get(groupPos).getShoppingCartMerchandiseList().size();
				for (int i = 0; i < childCount; i++) {
					dataList.get(groupPos).getShoppingCartMerchandiseList().get(i).setChecked(false);
				}
				if (checkAllCbx.isChecked()) {
					// Set before the select-all box is unchecked, so its listener resets the flag
					// instead of clearing every other shop.
					canGroupChecked = false;
					checkAllCbx.setChecked(false);
				}
			}
			// Totals are recomputed before the refresh so the reported summary matches the new
			// flags.
			calculateChooseCountAndPrice();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		ShopcartEntity shopInfo = dataList.get(groupPosition);
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.shopcart_expand_group_layout,
					parent,
					false);
			ViewUtil.inject(groupViewHolder, convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The tags are set before setChecked below, because a change in the recycled box's state
		// fires groupCheckedChange, which needs the current position.
		groupViewHolder.cbx.setTag(groupPosition);
		groupViewHolder.editTxt.setTag(groupPosition);
		if (!shopInfo.isShowEdit()) {
			groupViewHolder.editTxt.setVisibility(View.VISIBLE);
		} else {
			groupViewHolder.editTxt.setVisibility(View.INVISIBLE);
		}
		// If the recycled box's state differs, this fires groupCheckedChange with the shop's own
		// state. An unchecked shop takes its early return, and a checked one rechecks all its
		// items.
		if (shopInfo.isChecked()) {
			groupViewHolder.cbx.setChecked(true);
		} else {
			groupViewHolder.cbx.setChecked(false);
		}
		groupViewHolder.cbx.setText(shopInfo.getShop_title());
		S.o("" + shopInfo.getShop_title());
		return convertView;
	}
	
	class ChildCountPriceHolder {
		
		@ViewInject(R.id.shopcart_child_price_count_txt)
		TextView priceCountTxt;
		
	}

	
	/**
	 * Type 1 marks a summary row whose priceAndCount contains @, and type 0 an ordinary item; any
	 * exception while reading the row falls back to 0.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int type = 0;
		try {
			String priceAndCount = dataList.get(groupPosition).getShoppingCartMerchandiseList().get(childPosition).getPriceAndCount();
			if (TextUtils.isEmpty(priceAndCount)) {
				type = 0;
			} else {
				type = priceAndCount.contains("@") ? 1 : 0;
			}
		} catch (Exception e) {
		}
		return type;
	}

	@Override
	public int getChildTypeCount() {
		// Must match the two values getChildType returns, so the list only recycles a convertView
		// into a row of the same type; this keeps the holder casts below valid.
		return 2;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		ChildViewHolder childViewHolder;
		ShopcartGoodsEntity goodsInfo = dataList.get(groupPosition).getShoppingCartMerchandiseList().get(childPosition);
		if (type == 0) {
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.shopcart_expand_child_layout,
						parent,
						false);
				ViewUtil.inject(childViewHolder, convertView);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			// Recycled rows still hold gift views from their previous item, so those are cleared
			// before this item's gifts are added.
			childViewHolder.lin_zengshop.removeAllViews();
			ArrayList<FavorableListInfo02> arr02 = goodsInfo.getFavorableList02();
			if (arr02 != null && arr02.size() > 0) {
				ArrayList<GiftSupplyTitles> gift_supplys02 = new
						ArrayList<GiftSupplyTitles>();
				// Gift titles are collected from every favorable entry of the item, skipping null
				// or empty lists, and each title gets its own inflated line.
				for (FavorableListInfo02 fa : arr02) {
					ArrayList<GiftSupplyTitles> arrr = fa.getGift_supplys02();
					if (arrr != null && arrr.size() > 0) {
						gift_supplys02.addAll(arrr);
					}
				}
				for (GiftSupplyTitles gif : gift_supplys02) {
					LayoutInflater li = LayoutInflater
							.from(context);
					View vv = li
							.inflate(R.layout.layout_zenshop, null);
					TextView tv_shopname = (TextView) vv
							.findViewById(R.id.tv_shopname);
					String title = gif.getTitle();
					if (!TextUtils.isEmpty(title)) {
						tv_shopname.setText("【赠品】" + title);
					}
					childViewHolder.lin_zengshop.addView(vv);
				}
			}
			// 编辑状态
			childViewHolder.editLayout.setTag(groupPosition + "@" + childPosition);
			// In edit mode a tap on the row opens a BuyChoicePopupWindow for this item; the
			// adapter's context must be an Activity for the cast to succeed.
			if (goodsInfo.isEdited()) {
				childViewHolder.editLayout.setBackgroundResource(R.drawable.shopcart_edit_bg);
				childViewHolder.editImg.setVisibility(View.VISIBLE);
				childViewHolder.editLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read from the tag rather than from the captured
						// parameters; for example, "1@3" gives group 1, child 3.
						String[] tags = v.getTag().toString().split("@");
						int groupPosition = Integer.parseInt(tags[0]);
						int childPosition = Integer.parseInt(tags[1]);
						ShopcartGoodsEntity shopcartGoodsEntity = dataList.get(groupPosition).getShoppingCartMerchandiseList().get(childPosition);
						new BuyChoicePopupWindow((Activity) MyExpandableAdapter.this.context,
								MyExpandableAdapter.this.titleView
								,shopcartGoodsEntity.getSupply_id() + ""
								,shopcartGoodsEntity.getSupply_rule_id() + ""
								,shopcartGoodsEntity.getId() + ""
								, shopcartGoodsEntity.getBuy_quantity()).showPOP();
					}
				});
			} else {
				// The listener is removed so a recycled row does not keep the previous item's
				// click action.
				childViewHolder.editLayout.setOnClickListener(null);
				childViewHolder.editLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
				childViewHolder.editImg.setVisibility(View.INVISIBLE);
			}
			// The tag is set before setChecked, so the childCheckedChange fired by a state change
			// of a recycled box finds this row.
			childViewHolder.cbx.setTag(groupPosition + "@" + childPosition);
			if (goodsInfo.isChecked()) {
				childViewHolder.cbx.setChecked(true);
			} else {
				childViewHolder.cbx.setChecked(false);
			}
			childViewHolder.nameTxt.setText(goodsInfo.getSupply_title());
			// For price 12.5 and quantity 2 this shows ￥ 12.5 X 2.
			childViewHolder.priceTxt.setText("￥ " + goodsInfo.getBuy_price() + " X " + goodsInfo.getBuy_quantity());
			String rules = goodsInfo.getRules();
			// Strips quotes and braces, so {"color":"red"} shows as color:red.
			childViewHolder.typeTxt.setText(rules.replace("\"", "").replace("{", "").replace("}", ""));
			bitmapUtils.display(childViewHolder.goodsImg, goodsInfo.getImage_url());
		} else if (type == 1) {
			ChildCountPriceHolder holder;
			if (convertView == null) {
				holder = new ChildCountPriceHolder();
				convertView = inflater.inflate(R.layout.shopcart_expand_child_price_count_layout,
						parent,
						false);
				ViewUtil.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildCountPriceHolder) convertView.getTag();
			}
			String[] countPrice = goodsInfo.getPriceAndCount().split("@");
			holder.priceCountTxt.setText(Html.fromHtml("共计" + countPrice[0] + "件商品" + "\t\t合计:￥<font size=4>" + countPrice[1] + "</font>"));
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ChildViewHolder {
		@ViewInject(R.id.shopcart_child_checked_rbtn)
		CheckBox cbx;
		@ViewInject(R.id.shopcart_child_goods_img)
		ImageView goodsImg;
		@ViewInject(R.id.shopcart_child_name_txt)
		TextView nameTxt;
		@ViewInject(R.id.shopcart_child_type_txt)
		TextView typeTxt;
		@ViewInject(R.id.shopcart_child_price_txt)
		TextView priceTxt;
		@ViewInject(R.id.lin_zengshop)
		LinearLayout lin_zengshop;
		@ViewInject(R.id.shopcart_edit_layout)
		RelativeLayout editLayout;
		@ViewInject(R.id.shopcart_child_edit_img)
		ImageView editImg;

		@OnCheckedChange(R.id.shopcart_child_checked_rbtn)
		public void childCheckedChange(CompoundButton buttonView, boolean isChecked) {
			// The tag is the "group@child" string set in getChildView.
			String[] tags = buttonView.getTag().toString().split("@");
			int groupPos = Integer.parseInt(tags[0]);
			int childPos = Integer.parseInt(tags[1]);
			if (isChecked) {
				dataList.get(groupPos).getShoppingCartMerchandiseList().get(childPos).setChecked(true);
				// The shop becomes checked only when all its other ordinary items are checked.
				// Checking the last unchecked shop this way also checks the select-all box.
				if (currentGroupCanChecked(groupPos, childPos, isChecked)) {
					dataList.get(groupPos).setChecked(true);
					if (checkAllGroupIsChecked()) {
						checkAllCbx.setChecked(true);
					}
				}
			} else {
				dataList.get(groupPos).getShoppingCartMerchandiseList().get(childPos).setChecked(false);
				// Only the shop's data flag is cleared here. The refresh then rebinds its box to
				// unchecked, and its handler leaves the other items checked.
				if (dataList.get(groupPos).isChecked()) {
					canChildChecked = false;
					dataList.get(groupPos).setChecked(false);
				}
				if (checkAllCbx.isChecked()) {
					// As in groupCheckedChange, the flag stops the select-all listener from
					// clearing every item.
					canGroupChecked = false;
					checkAllCbx.setChecked(false);
				}
			}
			calculateChooseCountAndPrice();
			notifyDataSetChanged();
		}

		/**
		 * Returns true only when the item is being checked and every other ordinary item in the
		 * shop is already checked; summary rows are skipped.
		 */
		private boolean currentGroupCanChecked(int groupPos, int childPos, boolean childIsChecked) {
			int childCount = dataList.get(groupPos).getShoppingCartMerchandiseList().size();
			boolean childCanChecked = true;
			if (childIsChecked) {
				for (int i = 0; i < childCount; i++) {
					if (i != childPos && getChildType(groupPos, i) == 0) {
						if (!dataList.get(groupPos).getShoppingCartMerchandiseList().get(i).isChecked()) {
							childCanChecked = false;
							break;
						}
					}
				}
			} else {
				childCanChecked = false;
			}
			return childCanChecked;
		}
	}
	
}
