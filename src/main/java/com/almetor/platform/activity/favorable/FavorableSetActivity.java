/*
 * Shows the logged-in shop's favorable entries in a list, lets the user switch the list into a
 * multi-select delete mode, and opens SetFavorableFanWeiActivity to add an entry. FavorableModel
 * loads the list, and onBusinessResponse receives it, replacing data and clearing the adapter's
 * selection. Deletion goes through deleteFavorableListener, which asks the model for the list
 * again after a successful delete. The isClick flag is shared by the title's right button and the
 * add text: it decides whether tapping that text deletes the selection or starts adding. Each load
 * shows the loading dialog, and each response dismisses it.
 */
package com.almetor.platform.activity.favorable;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.adapter.FavorableListAdapter;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.FavorableModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.MasterTitleView;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ActivityFeature(layout = R.layout.activity_favorable_set)
public class FavorableSetActivity extends MBaseActivity implements IBusinessResponseListener<ArrayList<FavorableListInfo>>,
		RequestBack {
	private String TAG="AAAA";
	@ViewInject(R.id.favorable_set_title_view)
	private MasterTitleView titleView;

	// 右按钮
	@ViewInject(R.id.m_title_right_btn)
	private TextView rightBtn;

	/**
	 * 添加或删除按钮
	 */
	@ViewInject(R.id.favorable_set_add_text)
	private TextView addTxt;

	/**
	 * 优惠信息列表
	 */
	@ViewInject(R.id.favorable_set_listview)
	private ListView listView;

	private FavorableListAdapter adapter;

	/**
	 * 作为右按钮事件的响应，完成与删除的切换
	 */
	private boolean isClick = false;

	/**
	 * 事件模型
	 */
	private FavorableModel model;

	/**
	 * 接收数据
	 */
	private ArrayList<FavorableListInfo> data;

	/**
	 * 选中的数据
	 */
	private ArrayList<FavorableListInfo> selectData;
	private DialogLoadingUtil dialogLoadingUtil;

	@Override
	public void initialize() {
		selectData = new ArrayList<FavorableListInfo>();
		data = new ArrayList<FavorableListInfo>();
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, getResources().getString(R.string.on_processing));
		// shopInfo has to be read here because the shop id below decides whether anything is
		// loaded.
		shopInfo = LoginModel.getLoginShopInfo(this);
		
		// 获取事件模型，填充数据
		model = new FavorableModel(this);

		// Registering this activity routes the list result of findFavorableList to
		// onBusinessResponse(ArrayList).
		model.addBusinessResponseListener(this);
		Log.i(TAG, "getShopId:"+shopInfo.getShopId());
		// A shop id of 0 skips the first load, and the adapter is created only inside this branch.
		if(shopInfo.getShopId() != 0){
			dialogLoadingUtil.show();
			model.findFavorableList(shopInfo.getShopId());
			// 初始化适配器
			adapter = new FavorableListAdapter(this, this);

			// 设置适配器
			listView.setAdapter(adapter);
		}

	

		titleView.setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 切换代码
				if (isClick == false) {
					isClick = true;
					titleView.setRightBtnText("完成");
					addTxt.setText("删除");

					// 设置适配器的状态里面有相应的视图改变和选择机制
					adapter.setType(1);
					adapter.notifyDataSetChanged();

				} else {
					isClick = false;
					titleView.setRightBtnText("删除");
					addTxt.setText("添加优惠信息");

					// 设置适配器的状态改变为0，里面有相应的视图改变和选择机制
					adapter.setType(0);
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	@OnClick(R.id.favorable_set_add_text)
	public void onclickAddTxt(View v) {

		// In delete mode this text submits the adapter's selection; otherwise it opens the screen
		// for adding a new entry.
		if (isClick == true) {
			selectData = adapter.getSelectData();
			
			
			// 判断是否有选择的列表，有则进行提交，无则提示
			String ids = "";
			if ((selectData != null) && (selectData.size() > 0)) {
				for (int i = 0; i < selectData.size(); i++) {
					
					if (i == 0) {
						ids = "" + selectData.get(i).getId();
					} else {
						ids = ids + "," + selectData.get(i).getId();
					}
					
				}

			} 
			
			if (!"".equals(ids)) {
				dialogLoadingUtil.show();
				model.deleteFavorable(deleteFavorableListener, ids);
			} else {
				T.s(context, "请至少选择一项");
			}

			
			adapter.notifyDataSetChanged();
			
		} else {
			
			// At most 3 entries are allowed, counted on the last loaded list; request code 1 is
			// the code used when the add screen is started.
			if (data != null) {
				if (data.size() < 3) {
					Intent intent = new Intent(FavorableSetActivity.this, SetFavorableFanWeiActivity.class);
					intent.putExtra("update", false);
					startActivityForResult(intent, 1);
				} else {
					T.s(FavorableSetActivity.this, "仅能添加3条优惠信息~");
				}
			} else {
				Intent intent = new Intent(FavorableSetActivity.this, SetFavorableFanWeiActivity.class);
				intent.putExtra("update", false);
				startActivityForResult(intent, 1);
			}

		}
	}

	public IBusinessResponseListener<String> deleteFavorableListener = new IBusinessResponseListener<String>() {
		
		@Override
		public void onBusinessResponse(String result) {
			
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			
			// Only the exact string "delete_favorable_success" shows the toast and reloads; the
			// reload's answer comes back through onBusinessResponse, which also clears the old
			// selection.
			if ((result != null) && ("delete_favorable_success".equals(result))) {
				T.s(context, "删除成功");
				dialogLoadingUtil.show();
				// 删除成功重新获取数据刷新界面
				adapter.notifyDataSetChanged();

				model.findFavorableList(shopInfo.getShopId());
			}
		}
	};
	
	@Override
	public void onKeydown() {
		animFinish();

	}

	@Override
	public void release() {

	}

	@OnClick(R.id.m_title_back)
	public void back(final View view) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		// The model's pending HTTP work is stopped before the screen closes.
		if (model != null) {
			model.stopHttp();
		}
		animFinish();
	}

	@Override
	public void onBusinessResponse(ArrayList<FavorableListInfo> response) {

		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		
		// A null response leaves the previous list on screen; a new list resets the selection to
		// empty so ids of removed rows are not kept.
		if (response != null) {
			data = response;
			adapter.setData(data);
			adapter.setSelectData(new ArrayList<FavorableListInfo>());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void back() {
		// RequestBack callback: the same cleanup as the back button, but the screen is not closed.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (model != null) {
			model.stopHttp();
		}
		
	}

	private ShopInfo shopInfo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 reloads only for a nonzero shop id; 33 is the code
		// SetFavorableDetailsActivity sets after a successful add or edit.
		if (resultCode == 1) {
			// 刷新，重新获取数据
			if(shopInfo.getShopId() != 0){
				dialogLoadingUtil.show();
				model.findFavorableList(shopInfo.getShopId());
			}
		}

		if (resultCode == 33) {
			// 刷新，重新获取数据
			dialogLoadingUtil.show();
			model.findFavorableList(shopInfo.getShopId());
		}
	}
}
