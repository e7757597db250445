/*
 * Manages the logged-in shop's categories: it lists them, adds new ones, renames or deletes
 * existing ones, and, when opened for picking, returns the tapped one. Every server call goes
 * through ShopSetModel, and each reply comes back to onBusinessResponse tagged by its conn string.
 * A successful add triggers a fresh getshopType, so the list is reloaded from the server rather
 * than patched locally. The adapter reads the data field directly, so the list refreshes by
 * replacing that field and calling notifyDataSetChanged. Add and rename apply the same checks: no
 * emoji, 1 to 20 characters, no special characters and no name already in the loaded list.
 */
package com.almetor.platform.activity.setting.shopset;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.publish.PublishProvideActivity;
import com.almetor.platform.entity.ShopMinuteClassList;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 店铺分类设置 - 添加编辑店铺分类
 */
@ActivityFeature(layout = R.layout.activity_shop_minute_class_set)
public class ShopMinuteClassSetActivity extends MBaseActivity implements IBusinessResponseListener<ShopMinuteClassList> {

	@ViewInject(R.id.shop_minute_class_xlistview)
	private ListView							listView;
	@ViewInject(R.id.shop_minute_class_add_columns)
	private Button								addColumnsBtn;

	private ArrayList<ShopTypeEntity>			data;

	private MyAdapter							myAdapter;

	private LayoutInflater						inflater;

	private ShopSetModel						shopSetModel;

	private Integer								shopTypeId;									// 就是shopType

	private Integer								shopId;

	private String								colunmsName;								// 栏目名称

	private ShopTypeEntity						shopTypeEntity;

	/**
	 * updateShopType takes one of these keys: UPDATE_KEY with a new name renames a category,
	 * DELETE_KEY with DELETE_VALUE deletes it.
	 */
	public static final int						UPDATE_KEY	= 0;							// 用来更新updateShopType
	public static final String					DELETE_VALUE	= "1";
	public static final int						DELETE_KEY	= 1;							// 用来删除updateShopType

	private DialogLoadingUtil					dialogLoadingUtil;
	/**
	 * Cleared once any reply carries 50 or more categories and never set back here, after which
	 * the add button only shows the limit message.
	 */
	private boolean								isAdd		= true;
	private ProgressDialog						progressDialog;
	/**
	 * position and resetName record the row and new name of a pending rename, and deletePosition
	 * records the row of a pending delete.
	 */
	private int									position	= -1;
	private String								resetName	= null;
	private int									deletePosition	= -1;

	@Override
	public void initialize() {
		inflater = LayoutInflater.from(this);
		data = new ArrayList<ShopTypeEntity>();
		TitleView titleView = new TitleView(this, null);
		// gototype 1 only changes the title; any nonzero value makes a row tap return that
		// category with result code 13 and close the screen, while 0 leaves taps without effect.
		final int gototype = getIntent().getIntExtra("gototype", 0);
		if (gototype == 1) {
			titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_minute_class_select));
		} else {
			titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_minute_class_set));
		}

		shopTypeId = LoginModel.getLoginShopInfo(this).getType();
		shopId = LoginModel.getLoginShopInfo(this).getShopId();
		if (dialogLoadingUtil == null) {
			dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");
		}
		shopSetModel = new ShopSetModel(this);
		shopSetModel.addBusinessResponseListener(this);
		shopSetModel.getshopType(shopId);
		dialogLoadingUtil.show();
		myAdapter = new MyAdapter();
		// The adapter starts with the empty list and fills once the getshopType reply replaces
		// data.
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shopTypeEntity = (ShopTypeEntity) parent.getAdapter().getItem(position);
				if (gototype != 0) {
					Intent intent = new Intent(ShopMinuteClassSetActivity.this, PublishProvideActivity.class);
					intent.putExtra("shopTypeEntity", shopTypeEntity);
					ShopMinuteClassSetActivity.this.setResult(13, intent);
					finish();
				}
			}
		});

	}

	@OnClick(R.id.shop_minute_class_add_columns)
	public void onclick(View v) {
		if (isAdd) {
			showAddDialg();
		} else {
			T.s(this, getResources().getString(R.string.only_add_50));
		}
	}

	public void showAddDialg() {
		final EditText name = new EditText(this);
		name.setMaxLines(1);
		name.setBackgroundColor(Color.TRANSPARENT);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(getResources().getString(R.string.add_section));
		dialog.setView(name);
		dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, int i) {
				InputMethodUtil.hideInputMethod(ShopMinuteClassSetActivity.this, name);
				// testName keeps emoji while colunmsName has them stripped by filterEmoji; if
				// stripping shortened the text, as when a name with an emoji appended loses it,
				// the input held emoji and is rejected.
				final String testName = name.getText().toString().trim();
				colunmsName = StringUtil.filterEmoji(name.getText().toString().trim());
				if (testName != null && colunmsName != null && testName.length() > colunmsName.length()) {
					T.s(context, "不能输入表情符号");
				} else {
					if (colunmsName != null) {
						// Lengths are counted on the filtered, trimmed text: 21 or more characters
						// is too long and 0, such as an entry of only spaces, too short.
						if (colunmsName.length() > 20) {
							T.s(context, getResources().getString(R.string.name_is_exceed_20));
						} else if (colunmsName.length() < 1) {
							T.s(context, context.getResources().getString(R.string.name_length_small));
						} else if (StringUtil.isHave(colunmsName)) {
							T.s(context, getResources().getString(R.string.minute_class_name_not_contain_special_characters));
						} else {
							boolean isok = true;
							// 本地判断添加的名称是否重复
							if (data != null && data.size() > 0) {
								for (int k = 0; k < data.size(); k++) {
									if (colunmsName.equals(data.get(k).getName())) {
										T.s(context, "分类名称不能重复");
										isok = false;
									}
								}
							}

							if (isok) {
								// On success the reply handler reloads the whole list instead of
								// adding the new entry locally.
								dialogLoadingUtil.show();
								shopSetModel.addShopType(colunmsName, shopId);
							}
						}
					} else {
						T.s(context, getResources().getString(R.string.name_length_small));
					}
				}
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				InputMethodUtil.hideInputMethod(ShopMinuteClassSetActivity.this, name);
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBusinessResponse(ShopMinuteClassList shopMinuteClassList) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (shopMinuteClassList != null) {
			if ("conn_error".equals(shopMinuteClassList.getConn())) {
				T.s(this, getResources().getString(R.string.conn_error));
			} else if ("addShopType_success".equals(shopMinuteClassList.getConn())) {
				T.s(this, "添加成功");
				shopSetModel.getshopType(shopId);
			} else if ("addShopType_error".equals(shopMinuteClassList.getConn())) {
				T.s(this, "添加失败");
			} else if ("getshopType_error".equals(shopMinuteClassList.getConn())) {
				T.s(this, "获取店铺类型失败");
			} else if ("getshopType_catch".equals(shopMinuteClassList.getConn())) {
				T.s(this, "获取店铺类型数据失败");
			} else if ("addShopType_catch".equals(shopMinuteClassList.getConn())) {
				T.s(this, "获取数据错误");
			} else if ("getshopType_success".equals(shopMinuteClassList.getConn())) {
				// Replacing data is enough for the adapter, which reads this field on every call.
				data = shopMinuteClassList.getShopTypeEntities();
				myAdapter.notifyDataSetChanged();
			}
			// Checked for every reply that carries a list, not only loads; at 50 or more entries
			// further adds are blocked.
			if (shopMinuteClassList.getShopTypeEntities() != null && shopMinuteClassList.getShopTypeEntities().size() >= 50) {
				isAdd = false;
			}
		}

	}

	@Override
	public void release() {
	}

	/**
	 * Holds the views of one row after ViewUtil.inject, and as an inner class its edit handler
	 * works directly on the activity's data and model.
	 */
	class ViewHolder {
		@ViewInject(R.id.shop_minute_class_demo_class_name)
		TextView	nameText;
		@ViewInject(R.id.shop_minute_class_demo_edit)
		TextView	editTxt;

		@OnClick(R.id.shop_minute_class_demo_edit)
		public void onclickEdit(final View v) {
			// The edit view's tag is the row index set in getView, so data must still match the
			// rows on screen when the button is tapped.
			final String shoptypeName = data.get(((Integer) v.getTag()).intValue()).getName();
			final String shoptypeId = data.get(((Integer) v.getTag()).intValue()).getId() + "";
			{
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
				}
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(context.getResources().getString(R.string.shop_minute_class_send_for_server));
				progressDialog.setCancelable(false);
				final EditText nameEdit = new EditText(context);
				nameEdit.setText(shoptypeName);
				nameEdit.setMaxLines(1);
				nameEdit.setSelection(nameEdit.length());
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(context.getResources().getString(R.string.update_section));
				dialog.setView(nameEdit);
				dialog.setPositiveButton(context.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						final String testName = nameEdit.getText().toString().trim();
						final String typeName = StringUtil.filterEmoji(nameEdit.getText().toString().trim());
						// Same emoji test as in the add dialog: a shorter filtered string means
						// emoji were present.
						if (testName != null && typeName != null && testName.length() > typeName.length()) {
							T.s(context, "不能输入表情符号");
						} else {
							position = Integer.parseInt(v.getTag().toString());
							if (typeName != null) {
								if (typeName.length() > 20) {
									T.s(context, context.getResources().getString(R.string.name_is_exceed_20));
									// Returning here skips the keyboard hide at the end of the
									// handler.
									return;
								}
								if (typeName.length() < 1) {
									T.s(context, context.getResources().getString(R.string.name_length_small));
								} else if (StringUtil.isHave(typeName)) {
									T.s(context, context.getResources().getString(R.string.minute_class_name_not_contain_special_characters));
								} else {
									// 本地判断编辑的时候是否重复
									int s = 0;
									if (data != null && data.size() > 0) {
										for (int k = 0; k < data.size(); k++) {
											if (typeName.equals(data.get(k).getName())) {
												s = s + 1;
											}
										}
									}

									if (s >= 1) {
										// An unchanged name gives s of at least 1 from the row
										// itself, so nothing is sent and only the keyboard is
										// hidden; a different name already in the list is refused
										// as a duplicate.
										if (!typeName.equals(shoptypeName)) {
											T.s(context, "分类名称不能重复");
										} else {
											InputMethodUtil.hideInputMethod(context, nameEdit);
										}
									} else {
										dialogLoadingUtil.show();

										resetName = typeName;

										// Sends the row's id with UPDATE_KEY and the new name; the
										// loading dialog closes when the reply arrives.
										shopSetModel.updateShopType(Integer.valueOf(shoptypeId), UPDATE_KEY, typeName);
									}
								}
							} else {
								T.s(context, context.getResources().getString(R.string.name_length_small));
							}
							InputMethodUtil.hideInputMethod(context, nameEdit);
						}
					}
				});
				// The negative button is the delete action: it sends the row's id with DELETE_KEY
				// and DELETE_VALUE.
				dialog.setNegativeButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						deletePosition = Integer.parseInt(v.getTag().toString());
						shopSetModel.updateShopType(Integer.valueOf(shoptypeId), DELETE_KEY, DELETE_VALUE);
						InputMethodUtil.hideInputMethod(context, nameEdit);
					}
				});
				dialog.show();
			}
		}
	}

	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list shows as zero rows instead of failing.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position serves as the id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// New rows are inflated and injected once; recycled rows reuse the holder stored in
			// the view's tag.
			if (view == null) {
				view = inflater.inflate(R.layout.shop_minute_class_demo, null);
				viewHolder = new ViewHolder();
				ViewUtil.inject(viewHolder, view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.nameText.setText(data.get(i).getName());
			// The edit view is tagged with the current index on every bind, so a recycled row
			// points to the entry it now shows.
			viewHolder.editTxt.setTag(Integer.valueOf(i));
			return view;
		}
	}

	@Override
	public void onKeydown() {
		// The back key closes any open loading dialog and returns -2 to signal no choice was made.
		dialogLoadingUtil.dismiss();
		setResult(-2);
		animFinish();
	}
}
