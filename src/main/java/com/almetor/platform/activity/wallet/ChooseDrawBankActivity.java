/*
 * Shows the user's bound bank cards as a list and hands the tapped card back to the caller with
 * result code 200 and the extra "bankInfo"; both back actions return 500 instead. The list is
 * fetched through BankModel in initialize. It is fetched again after a delete succeeds, or after
 * AddBankActivity returns 200 for request 205. Every fetch lands in responseListener, which
 * replaces dataList; BankAdapter reads that field on each call, so the rows always follow the
 * latest fetch.
 */
package com.almetor.platform.activity.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.MyBankInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.BankModel;
import com.almetor.platform.util.T;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;
import com.master.mtutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

/**
 * 选择提现银行界面
 */
@ActivityFeature(layout = R.layout.activity_choose_draw_bank)
public class ChooseDrawBankActivity extends MBaseActivity {

	@ViewInject(R.id.listView)
	private ListView listView;

	@ViewInject(R.id.choose_banck_add_btn)
	private Button addBtn;

	private BitmapUtils bitmapUtils;

	private BankModel bankModel;

	private BankAdapter adapter;

	private ArrayList<MyBankInfo> dataList;

	/**
	 * Replaces dataList wholesale rather than merging, so after notifyDataSetChanged the adapter
	 * shows exactly the latest list; a null result keeps the old list and shows a failure toast
	 * instead.
	 */
	private IBusinessResponseListener<ArrayList<MyBankInfo>> responseListener = new IBusinessResponseListener<ArrayList<MyBankInfo>>() {

		@Override
		public void onBusinessResponse(ArrayList<MyBankInfo> result) {
			if (result != null) {
				dataList = result;
				adapter.notifyDataSetChanged();
			} else {
				T.s(context, "获取数据失败");
			}

		}
	};
	/**
	 * Only a true result triggers a refetch; a false result leaves the list as it is, with no
	 * message.
	 */
	private IBusinessResponseListener<Boolean> delBankResponseListener = new IBusinessResponseListener<Boolean>() {

		@Override
		public void onBusinessResponse(Boolean result) {
			if (result) {
				// 重新获取列表
				bankModel.getMyBankList(responseListener);
			}
		}
	};

	@OnClick(R.id.choose_banck_add_btn)
	public void addBank(View view) {
		Intent intent = new Intent(context, AddBankActivity.class);
		// Sends the current list along to the add screen; before the first fetch completes this is
		// still null.
		intent.putExtra("dataList", dataList);
		animStartForResult(intent, 205);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 205 is the request code used in addBank, and only result 200 refreshes, so leaving the
		// add screen any other way keeps the current list.
		if (requestCode == 205 && resultCode == 200) {
			bankModel.getMyBankList(responseListener);
		}
	}

	@OnClick(R.id.back_rl)
	public void onBack(View view) {
		// Any code other than 200 is read by DrawActivity as no card chosen.
		setResult(500);
		animFinish();
	}

	@Override
	public void onKeydown() {
		setResult(500);
		animFinish();
	}

	@Override
	public void release() {
	}

	@Override
	public void initialize() {
		bankModel = new BankModel(context);
		bankModel.getMyBankList(responseListener);

		adapter = new BankAdapter();
		listView.setAdapter(adapter);

		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));
	}

	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes dataList directly because getCount returns its size; the card travels
		// as a Serializable extra that DrawActivity reads back under the same key.
		intent.putExtra("bankInfo", dataList.get(position));
		setResult(200, intent);
		animFinish();
	}

	class BankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, before the first successful fetch, gives an empty list view instead of
			// an exception.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the card; the handlers here index dataList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyBankInfo bankInfo = dataList.get(position);
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its ViewHolder fields injected only once,
			// then the holder rides in the view's tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_draw_bank, null);
				ViewUtil.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bitmapUtils.display(holder.logoImg, bankInfo.getBank_icon());
			holder.nameTxt.setText(bankInfo.getCardholder() + "(" + bankInfo.getBank_name() + ")");
			holder.cardNoTxt.setText("尾号 " + bankInfo.getCard_no());
			holder.typeTxt.setText(bankInfo.getCard_type());
			// The delete button stores the row's current position because a recycled row, holder
			// and click handler included, may now show a different item.
			holder.deleteTxt.setTag(position);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_draw_logo_img)
			ImageView logoImg;
			@ViewInject(R.id.item_draw_name_txt)
			TextView nameTxt;
			@ViewInject(R.id.item_draw_cardNo_txt)
			TextView cardNoTxt;
			@ViewInject(R.id.item_draw_cardType_txt)
			TextView typeTxt;
			@ViewInject(R.id.item_draw_delete_txt)
			TextView deleteTxt;

			@OnClick(R.id.item_draw_delete_txt)
			public void onDelete(View view) {
				// 弹出提示框
				int position = Integer.parseInt(view.getTag().toString());
				// Captured when the button is tapped, so confirming deletes the card shown at that
				// moment, even if the list is refetched while the dialog is open.
				final MyBankInfo bankInfo = dataList.get(position);
				// Cancel only dismisses; confirm sends the card id to BankModel.delBank, whose
				// result goes to delBankResponseListener.
				AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示您").setMessage("是否删除绑定的银行卡?")
						.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bankModel.delBank(delBankResponseListener, bankInfo.getId());
							}
						}).create();
				dialog.show();

			}
		}
	}

}
