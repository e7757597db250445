/*
 * Lists the banks BankModel returns, each with its name and logo, and hands the tapped one back to
 * the caller. initialize starts the list request, creates the adapter and configures logo loading;
 * the response listener swaps in the new list and refreshes the adapter. A tap returns result 200
 * with a bankEntity extra, while back returns 500, which AddBankActivity treats as a failed
 * choice.
 */
package com.almetor.platform.activity.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.BankEntity;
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

@ActivityFeature(layout = R.layout.activity_choose_bank)
public class ChooseBankActivity extends MBaseActivity {

	private BankModel bankModel;

	@ViewInject(R.id.bank_listView)
	private ListView listView;

	private BankAdapter adapter;

	/**
	 * Null until the response arrives, during which the adapter reports zero rows.
	 */
	private ArrayList<BankEntity> bankList;

	/**
	 * Caches the two row views so recycled rows skip the injection lookup.
	 */
	class ViewHolder {
		@ViewInject(R.id.bank_logo_img)
		ImageView logoImg;

		@ViewInject(R.id.bank_name_txt)
		TextView nameTxt;
	}

	private IBusinessResponseListener<ArrayList<BankEntity>> responseListener = new IBusinessResponseListener<ArrayList<BankEntity>>() {

		@Override
		public void onBusinessResponse(ArrayList<BankEntity> result) {
			if (result != null) {
				bankList = result;
				// The list is replaced, not merged; the adapter reads bankList directly, so
				// notifying is enough to redraw.
				adapter.notifyDataSetChanged();
			} else {
				T.s(context, "获取银行卡列表失败");
			}
		}
	};

	@Override
	public void onKeydown() {
		//带上参数，告诉上个界面
		setResult(500);
		animFinish();
	}
	
	@OnClick(R.id.main_backImg)
	public void onBack(View view) {
		setResult(500);
		animFinish();
	}

	@Override
	public void release() {

	}
	/**
	 * Shared loader for bank logos, set up in initialize and used by every row.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	public void initialize() {
		bankModel = new BankModel(context);
		bankModel.getBankList(responseListener);

		adapter = new BankAdapter();
		listView.setAdapter(adapter);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		// The same default image is shown while a logo loads and when loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_head);
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving logo memory.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));
	}

	@OnItemClick(R.id.bank_listView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes bankList directly, matching getCount.
		intent.putExtra("bankEntity", bankList.get(position));
		setResult(200, intent);
		animFinish();
	}

	class BankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bankList == null ? 0 : bankList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index rather than the BankEntity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BankEntity bankInfo = bankList.get(position);

			ViewHolder holder;

			// A fresh row is inflated and injected only when there is no recycled view; otherwise
			// the holder stored in its tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bank, null);
				holder = new ViewHolder();
				ViewUtil.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTxt.setText(bankInfo.getName());
			// The logo is fetched from the entity's icon value and drawn into the row's image,
			// with the placeholders configured in initialize.
			bitmapUtils.display(holder.logoImg, bankInfo.getIcon());
			return convertView;
		}
	}

}
