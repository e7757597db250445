/*
 * Feedback form. If no user is logged in, initialize opens LoginActivity and finishes. Otherwise
 * it loads the feedback types through getType into yijianListener, which fills the grid. Tapping a
 * cell highlights it and sets type. Commit checks the text and calls feedback with type, the text
 * and the user id. That reply reaches this activity's own String listener, which closes the screen
 * on success; the loading dialog is shared by both requests.
 */
package com.almetor.platform.activity.setting.set;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.entity.YiJianType;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.SetModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 意见反馈
 *
 */
@ActivityFeature(layout = R.layout.activity_yijianfankui)
public class YiJianActivity extends MBaseActivity implements IBusinessResponseListener<String>, RequestBack {
	@ViewInject(R.id.yijianfankui_gridview)private GridView gridView;
	private YiJianAdapter adapter;
	private ArrayList<YiJianType> data;
	private LayoutInflater inflater;
	@ViewInject(R.id.yijianfankui_tongji_text)private TextView tongjiTxt;
	@ViewInject(R.id.yijianfankuai_commit_btn)private Button commitBtn;
	@ViewInject(R.id.yijianfankuai_neirong_text)private EditText neirongEdit;
	private String neirong;
	/**
	 * Feedback type sent on commit; it starts at 1 and changes to the tapped item's getType value.
	 */
	private int type = 1;
	private SetModel setModel;
	private DialogLoadingUtil dialogLoadingUtil;
	private UserInfo userInfo;
	@Override
	public void initialize() {
		inflater = LayoutInflater.from(this);
		data = new ArrayList<YiJianType>();
		userInfo = LoginModel.getLoginUserInfo(this);
		// Without a login nothing below runs: the dialog, adapter and model stay null and
		// animFinish is called right away.
		if(userInfo == null){
			Intent intent = new Intent(YiJianActivity.this, LoginActivity.class);
			startActivity(intent);
			animFinish();
		}else{
			if(dialogLoadingUtil == null){
				dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...", YiJianActivity.this);
			}
			TitleView titleView = new TitleView(this);
			titleView.getTitleContentTV().setText("意见反馈");
			titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK);
					animFinish();
				}
			});
			adapter = new YiJianAdapter();
			gridView.setAdapter(adapter);
			setModel = new SetModel(this);
			setModel.addBusinessResponseListener(this);
			// The type list goes to yijianListener, passed here, while this activity's own
			// listener is kept for the feedback reply.
			setModel.getType(yijianListener);
			dialogLoadingUtil.show();
		}
	}

	@OnClick({ R.id.yijianfankuai_commit_btn })
	public void onclickView(View view) {
		// The text is checked before the login, as on the report form.
		if(getData()){
			if(userInfo == null){
				Intent intent = new Intent(YiJianActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}else{
				dialogLoadingUtil.show();
				setModel.feedback(type, neirong, userInfo.getUserId());
			}
		}
	}

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {
		
	}
	
	/**
	 * Keeps the trimmed text in neirong and returns true only when it is non-empty and filterEmoji
	 * does not shorten it; e.g. 4 characters filtered to 2 fails.
	 */
	public boolean getData(){
		boolean bo = false;
		neirong = neirongEdit.getText().toString().trim();
		if(TextUtils.isEmpty(neirong)){
			T.s(context, "补充说明内容不能为空");
		}else{
			String mychar = StringUtil.filterEmoji(neirong);
			if(neirong.length() > mychar.length()){
				T.s(context, "不能输入表情符号");
			}else{
				bo = true;
			}
		}
		return bo;
	}
	
	public IBusinessResponseListener<ArrayList<YiJianType>> yijianListener = new IBusinessResponseListener<ArrayList<YiJianType>>() {

		@Override
		public void onBusinessResponse(ArrayList<YiJianType> result) {
			if(dialogLoadingUtil != null){
				dialogLoadingUtil.dismiss();
			}
			if(result != null){
				// Replaces the list outright; the highlight stays at the adapter's position, which
				// starts at 0.
				data = result;
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onBusinessResponse(String result) {
		if(dialogLoadingUtil != null){
			dialogLoadingUtil.dismiss();
		}
		// Only the exact string feedback_success closes the screen; any other reply leaves the
		// form open for another try.
		if(!TextUtils.isEmpty(result) && "feedback_success".equals(result)){
			T.s(context, "反馈成功,请等待客服审核");
			animFinish();
		}
	}

	@Override
	public void back() {
		if(dialogLoadingUtil != null){
			dialogLoadingUtil.dismiss();
		}
		// Stops the model's requests along with the dialog; the null check covers a model that was
		// never built.
		if(setModel != null){
			setModel.stopHttp();
		}
	}
	/**
	 *  adapter
	 */
	class YiJianAdapter extends BaseAdapter{
		/**
		 * Highlighted position, 0 by default; type changes only on a tap, not through this
		 * default.
		 */
		private int selectioin;
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public YiJianType getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final YiJianType info = data.get(position);
			ViewHolder holder;
			if(view == null){
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_jubao_type, null);
				holder.nameTxt = (TextView)view.findViewById(R.id.item_jubao_title);
				view.setTag(holder);
				}else{
				holder = (ViewHolder)view.getTag();
			}
			holder.nameTxt.setText(info.getName());
			// Rebound on each getView, so a recycled view sets the type of the item it now shows.
			holder.nameTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setSelection(position);
					type = info.getType();
				}
			});
			if(position == selectioin){
				holder.nameTxt.setBackgroundResource(R.drawable.bg_yijianfankui_1);
				holder.nameTxt.setTextColor(getResources().getColor(R.color.text_color_2));
			}else{
				holder.nameTxt.setBackgroundResource(R.drawable.bg_yijianfankui_2);
				holder.nameTxt.setTextColor(getResources().getColor(R.color.text_color_3));
			}
			return view;
		}
		
		private void setSelection(int selectioin){
			this.selectioin = selectioin;
			// Redraws all cells, so only the newly selected one keeps the highlighted background
			// and colour.
			notifyDataSetChanged();
		}
		
		class ViewHolder{
			TextView nameTxt;
		}
	}
}
