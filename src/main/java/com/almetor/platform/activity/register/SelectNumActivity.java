/*
 * Shows a grid of selectable numbers fetched through RegisterModel and hands the chosen one back
 * to the activity that started it. initialize shows a loading dialog, registers this activity as
 * listener and calls initView, which issues getNum and binds a fresh MyAdapter. The reply arrives
 * in onBusinessResponse, which swaps the data list and refreshes the grid. Tapping the reload text
 * posts GET_DATA_DONE to the handler, which shows the dialog again and requests again. A grid tap
 * finishes with result code 1 and the number under "result"; both back paths finish with RESULT_OK
 * and an empty string.
 */
package com.almetor.platform.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.GetNumList;
import com.almetor.platform.entity.NumEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.RegisterModel;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 点击选号后的跳转页面
 * 
 */
@ActivityFeature(layout = R.layout.activity_selectnum)
public class SelectNumActivity extends MBaseActivity implements
		IBusinessResponseListener<GetNumList> {
	private RegisterModel registerModel;
	private DialogLoadingUtil dialogLoadingUtil;
	@ViewInject(R.id.selectnum_load)
	private TextView loadTxt;

	private Button loadMoreBtn;
    /**
     * Replaced wholesale by each successful response; the adapter reads this field on every call,
     * so reassigning it and notifying is enough to show the new list.
     */
    private ArrayList<NumEntity> data;//可选号码集合
    private LayoutInflater inflater;
    private MyAdapter mAdapter;
    
	@Override
	public void initialize() {
		registerModel = new RegisterModel(this);
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"请稍等...");
		dialogLoadingUtil.show();
		// Registered before initView issues the first getNum, so the first reply reaches
		// onBusinessResponse.
		registerModel.addBusinessResponseListener(this);

		loadTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// handleMessage only reads msg.what, so the string attached as obj plays no part
				// in the reload.
				Message msg = handler.obtainMessage(GET_DATA_DONE,
						getResources().getString(R.string.Change_a_group));
				msg.sendToTarget();
				initView();
			}
		});
        // Set before initView so the grid starts from an empty list.
        data=new ArrayList<NumEntity>();
		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(
				getResources().getString(R.string.selectnum_title));
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("result", "");
				// RESULT_OK is -1, not 1, so SelectNumRegisterActivity, which reads "result" only
				// for code 1, keeps whatever number it already had.
				setResult(Activity.RESULT_OK, intent);
				animFinish();
			}
		});
		initView();

	}

	private void initView() {
		// Each call starts a new request and replaces the adapter and click listener, so calling
		// it again, as the reload text does, rebinds the grid from scratch.
		registerModel.getNum();
		inflater=LayoutInflater.from(this);
		GridView gridview=(GridView) findViewById(R.id.select_num_gridview);
		mAdapter=new MyAdapter();
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem reads straight from data, so the position must be valid in the list
				// currently held.
				NumEntity num=(NumEntity) parent.getAdapter().getItem(position);
				Intent intent=new Intent();
	            intent.putExtra("result", num.getStrone());
	            // Code 1 is the value SelectNumRegisterActivity checks before copying "result"
	            // into its number field.
	            setResult(1, intent);
				finish();
				
			}
		});
	}

	class MyAdapter extends BaseAdapter{
		class ViewHolder{
			TextView btnone;
		}
		@Override
		public int getCount() {
			
			// Returns 0 when data is null; getItem and getView make no such check.
			return data==null? 0:data.size();
		}

		@Override
		public NumEntity getItem(int position) {
			
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumEntity info=data.get(position);
			ViewHolder holder;
			// The GridView recycles rows: a new row is inflated only when none is passed in, and
			// the ViewHolder stored in its tag saves repeating findViewById.
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.item_select_num, null);
				holder = new ViewHolder();
				holder.btnone=(TextView) convertView.findViewById(R.id.select_num_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.btnone.setText(info.getStrone());
			return convertView;
		}
		
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NumEntity num = (NumEntity) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.putExtra("num", num.getStrone());
			setResult(1, intent);
			finish();
		}
	}

	// 反馈。
	@Override
	public void onBusinessResponse(GetNumList result) {
		if (this.dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		// Any other conn value only dismisses the dialog and leaves the current list on screen.
		if ("getnum_success".equals(result.getConn())) {
			data = result.getData();
			mAdapter.notifyDataSetChanged();
		} else if ("conn_error".equals(result.getConn())) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.conn_error));
		}
	}

	// 点击返回键，触发事件。
	@Override
	public void onKeydown() {

		Intent intent = new Intent();
		intent.putExtra("result", "");
		setResult(Activity.RESULT_OK, intent);
		animFinish();
	}

	@Override
	public void release() {

	}

	/**
	 * Only identifies the reload message inside this activity's handler.
	 */
	private final int GET_DATA_DONE = 64001;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_DONE:

				// Runs on the main thread, because the Handler is bound to the looper of the
				// thread that constructs the activity.
				dialogLoadingUtil.show();
				registerModel.getNum();
				// Notifies with the list as it is now; the new numbers appear when
				// onBusinessResponse notifies again.
				mAdapter.notifyDataSetChanged();

				break;
			}
		}

	};

}
