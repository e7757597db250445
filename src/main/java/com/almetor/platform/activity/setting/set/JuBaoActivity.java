/*
 * Lets a logged-in user report a product. On start it shows the loading dialog and asks SetModel
 * for the report types; they arrive in onBusinessResponse, replace the grid's data and preselect
 * the first type. Tapping a grid cell moves the highlight and sets rpt_tpe_id. The commit button
 * checks the text, then sends rpt_tpe_id, the text, the user id, product_id and type through
 * addReport, whose reply goes to aListener. Without a login it opens LoginActivity for a result,
 * and onActivityResult reloads the user so a later commit can go through.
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
import com.almetor.platform.entity.JuBaoType;
import com.almetor.platform.entity.UserInfo;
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
 * 举报
 *
 */
@ActivityFeature(layout = R.layout.activity_jubao)
public class JuBaoActivity extends MBaseActivity implements IBusinessResponseListener<ArrayList<JuBaoType>>, RequestBack{
	@ViewInject(R.id.jubao_gridview)private GridView gridView;
	private JubaoAdapter adapter;
	private ArrayList<JuBaoType> data;
	private LayoutInflater inflater;
	@ViewInject(R.id.jubao_tongji_text)private TextView tongjiTxt;
	@ViewInject(R.id.jubao_commit_btn)private Button commitBtn;
	@ViewInject(R.id.jubao_neirong_edit)private EditText neirongEdit;
	private String neirong;
	private DialogLoadingUtil dialogLoadingUtil;
	private UserInfo userInfo;
	/**
	 * Fixed value sent with every report; nothing in this class changes it.
	 */
	private String type = "01";//类型
	private SetModel setModel;
	/**
	 * Selected report type id: 0 at first, then the first loaded type's id, then the id of
	 * whichever cell is tapped, so it follows the adapter's highlighted position.
	 */
	int rpt_tpe_id = 0;
	/**
	 * Becomes -1 when the launching intent has no product_id extra, and commit then refuses to
	 * send.
	 */
	private int product_id;//商品ID
	
	@Override
	public void initialize() {
		userInfo = LoginModel.getLoginUserInfo(this);
		inflater = LayoutInflater.from(this);
		data = new ArrayList<JuBaoType>();
		product_id = getIntent().getIntExtra("product_id", -1);
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("用户举报");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				animFinish();
			}
		});
		adapter = new JubaoAdapter();
		gridView.setAdapter(adapter);
		// Created once; back() and both listeners null-check it before dismissing.
		if(dialogLoadingUtil == null){
			dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...", JuBaoActivity.this);
		}
		setModel = new SetModel(this);
		// This activity receives only the type list; the report reply goes to aListener, which is
		// passed on each addReport call.
		setModel.addBusinessResponseListener(this);
		dialogLoadingUtil.show();
		setModel.getRptTpeLst();
	}

	@OnClick({ R.id.jubao_commit_btn })
	public void onclick(View view) {
		// The text is checked before the login, so invalid text never opens the login screen.
		if(getData()){
			if(userInfo != null){
				if(product_id != -1){
					dialogLoadingUtil.show();
					setModel.addReport(aListener, rpt_tpe_id, neirong, userInfo.getUserId(), product_id, type);
				}else{
					T.s(context, "请返回上一页重新进入");
				}
			}else{
				Intent intent = new Intent(JuBaoActivity.this, LoginActivity.class);
				// Request code 1 is not inspected; onActivityResult reloads the user for any
				// result.
				startActivityForResult(intent, 1);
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
	 * Stores the trimmed text in neirong even when it fails. Returns true only when the text is
	 * non-empty and filterEmoji leaves its length unchanged; e.g. a 5-character text filtered down
	 * to 3 is rejected.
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
	
	/**
	 * 举报类型列表
	 */
	@Override
	public void onBusinessResponse(ArrayList<JuBaoType> result) {
		if(dialogLoadingUtil != null){
			dialogLoadingUtil.dismiss();
		}
		if(result != null){
			data = result;
			// Matches the adapter's default highlight at position 0, so committing without a tap
			// reports the first type; an empty list leaves 0.
			rpt_tpe_id = result.size() > 0 ? result.get(0).getId() : 0;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void back() {
		if(dialogLoadingUtil != null){
			dialogLoadingUtil.dismiss();
		}
		// Also stops the model's HTTP work, so the wait can be abandoned along with the dialog.
		if(setModel != null){
			setModel.stopHttp();
		}
	}

	/**
	 * 举报
	 */
	public IBusinessResponseListener<String> aListener = new IBusinessResponseListener<String>() {

		@Override
		public void onBusinessResponse(String result) {
			if(dialogLoadingUtil != null){
				dialogLoadingUtil.dismiss();
			}
			// Only the exact string addReport_success closes the screen; any other reply just
			// drops the dialog and leaves the form for another try.
			if(result != null && "addReport_success".equals(result)){
				T.s(context, "举报成功");
				animFinish();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the login after returning from LoginActivity, so the commit's null check sees a
		// new login.
		userInfo = LoginModel.getLoginUserInfo(this);
	}
	
	
	/**
	 *   adapter
	 */
	class JubaoAdapter extends BaseAdapter{
		/**
		 * Highlighted position; the default 0 highlights the first type before any tap.
		 */
		private int selectioin;

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public JuBaoType getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final JuBaoType info = data.get(position);
			ViewHolder holder;
			// Recycled views are reused through the ViewHolder tag, so only the title view is ever
			// looked up.
			if(view == null){
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_jubao_type, null);
				holder.nameTxt = (TextView)view.findViewById(R.id.item_jubao_title);
				view.setTag(holder);
				}else{
				holder = (ViewHolder)view.getTag();
			}
			holder.nameTxt.setText(info.getRpt_name());
			// Rebound on every getView, so a recycled view acts for its current position and type
			// rather than the one it was built for.
			holder.nameTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setSelection(position);
					rpt_tpe_id = info.getId();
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
			// Redraws every cell, so the old highlight clears and the new one shows.
			notifyDataSetChanged();
		}
		
		class ViewHolder{
			TextView nameTxt;
		}
	}
	
}
