/*
 * Shows the tracking details of one shipment. It reads the carrier name and tracking code from the
 * "post_name" and "post_code" intent extras. Only when both are present does initialize show them
 * and ask KdModel to look the shipment up. KdModel answers through onBusinessResponse, which
 * dismisses the loading dialog, maps the state code to a label, loads the carrier logo and gives
 * the tracking entries to the adapter. The back key and the title bar button both finish with
 * RESULT_OK.
 */
package com.almetor.platform.activity.order;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.adapter.LogisticsDetailsAdapter;
import com.almetor.platform.entity.KuaiDi;
import com.almetor.platform.entity.KuaiDiInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.KdModel;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * <p>
 * 物流详情
 * </p>
 * 
 */

@ActivityFeature(layout = R.layout.activity_logistics_details)
public class LogisticsDetailsActivity extends MBaseActivity implements
		IBusinessResponseListener<KuaiDiInfo> {

	private KdModel kdModel;

	@ViewInject(R.id.logistics_details_listview)
	private ListView listView;

	@ViewInject(R.id.logistics_img)
	private ImageView logoImg;

	@ViewInject(R.id.logistics_company_name)
	private TextView nameTxt;

	@ViewInject(R.id.logistics_state)
	private TextView stateTxt;

	@ViewInject(R.id.logistics_number)
	private TextView numText;

	private LogisticsDetailsAdapter adapter;

	private ArrayList<KuaiDi> kdList;

	private DialogLoadingUtil dialogLoadingUtil;

	private String postid, postName;;

	private KuaiDiInfo kuaiDiInfo;

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void initialize() {
		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("\u7269\u6d41\u8be6\u60c5");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				animFinish();
			}
		});

		kdModel = new KdModel(this);
		kdModel.addBusinessResponseListener(this);

		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"\u8bf7\u7a0d\u5019...");

		postName = this.getIntent().getStringExtra("post_name");
		postid = this.getIntent().getStringExtra("post_code");

		// If either extra is missing, no request is made and the dialog is never shown, so the
		// list stays empty.
		if (postName != null && postid != null) {
			nameTxt.setText("" + postName);
			numText.setText("\u8fd0\u5355\u53f7\u7801:" + postid);
			dialogLoadingUtil.show();
			kdModel.findKD(postName, postid);
		}

		adapter = new LogisticsDetailsAdapter(this);
		listView.setAdapter(adapter);
		kdList = new ArrayList<KuaiDi>();
	}

	@Override
	public void release() {

	}

	@Override
	public void onBusinessResponse(KuaiDiInfo result) {
		if (this.dialogLoadingUtil != null) {
			this.dialogLoadingUtil.dismiss();
		}

		// A null result only dismisses the dialog; the state, logo and list keep their current
		// contents.
		if (result != null) {

			// The codes "0" to "6" each select their own label; any other non-null code keeps the
			// default label, and a null state leaves stateTxt untouched.
			if (result.getState() != null) {
				String orderState = "\u62b1\u6b49\uff0c\u6ca1\u6709\u67e5\u5230\u7269\u6d41\u72b6\u6001";
				if ("0".equals(result.getState())) {
					orderState = "\u6b63\u5728\u8fd0\u8f93\u9014\u4e2d";
				} else if ("1".equals(result.getState())) {
					orderState = "\u5df1\u63fd\u4ef6";
				} else if ("2".equals(result.getState())) {
					orderState = "\u7591\u96be\u4ef6";
				} else if ("3".equals(result.getState())) {
					orderState = "\u7b7e\u6536\u6210\u529f";
				} else if ("4".equals(result.getState())) {
					orderState = "\u9000\u7b7e";
				} else if ("5".equals(result.getState())) {
					orderState = "\u6b63\u5728\u6d3e\u4ef6";
				}

				if ("6".equals(result.getState())) {
					orderState = "\u5305\u88f9\u9000\u56de";
				}

				stateTxt.setText("\u7269\u6d41\u72b6\u6001: " + orderState);

			}
			
			// The base_default drawable is passed to LoadImageUtil together with the logo URL from
			// the result.
			Drawable drawable = getResources().getDrawable(R.drawable.base_default);
			LoadImageUtil.getmInstance(context, drawable).loadImg(logoImg, result.getLogo());
			// Replaces the adapter's entries with result.getInfos(), and notifyDataSetChanged then
			// redraws the list.
			adapter.setData(result.getInfos());
			adapter.notifyDataSetChanged();
		}
	}
}
