/*
 * Shows and edits a camera's sharing settings through a set of on/off switches and keeps a list of
 * goods linked to the camera. Each switch change goes to onchanged, which shows a loading dialog
 * and sends the matching update through CameraModel. Both models report back to this activity's
 * success and errorMsg, and loadtype tells them which request is finishing: 0 for a setting
 * change, 1 for loading the linked goods, 2 for deleting one. strName and checkState remember the
 * last change, so success can copy it into cameraBean and errorNotDate can flip the switch back.
 * Leaving returns the updated cameraBean to the caller with result code 3.
 */
package com.almetor.platform.activity.camera;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.L;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.ToggleButton;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 摄像机公开设置
 */
@ActivityFeature(layout = R.layout.activity_relevanceshop)
public class RelevanceShopActivity extends BaseFragmentActivity implements
		View.OnClickListener, IRequestBasetListener {
	/**
	 * Tapping it opens the goods selection screen, but only while isdeleteshop is nonzero.
	 */
	private TextView tv_relevanceshop;// 已关联

	/**
	 * Replaced with a new dialog for most requests; colose and errorMsg dismiss whichever one was
	 * created last.
	 */
	private DialogLoadingUtil dialogLoadingUtil;
	private LinearLayout lin_openpublic;// 公开显示
	private ToggleButton istalkSlipButton, public_SlipButton, istakepicButton,
			isreplaySlipButton, iscontrolSlipButton, ispasswordSlipButton,
			isglshopSlipButton;
	private CameraBean cameraBean;
	private TextView et_password_show;
	/**
	 * These tags only identify the switch inside this class. onchanged maps them to different
	 * server keys, so istalk "2" is sent as key "3" and istakepic "3" as key "4".
	 */
	private final String ispublic = "1";// 是否公开
	private final String istalk = "2";// 是否对讲
	private final String istakepic = "3";// 是否拍照
	private final String isreplay = "4";// 重播
	private final String iscontrol = "5";// 是否远程控制
	private final String ispassword = "6";// 是否设置密码
	private final String isglshop = "9";// 是否关联商品

	/**
	 * Together with checkState, records which switch was last changed and to which state, for use
	 * in success and errorNotDate.
	 */
	private String strName;
	private int listposition;

	@ViewInject(R.id.lin_gl_listview)
	private LinearLayout lin_gl_listview;
	/**
	 * Row i in lin_gl_listview shows arrList.get(i), so a delete can remove by position.
	 */
	ArrayList<ProvideBean> arrList;
	private ProvideModel provideModel;
	private EditText et_password;
	private String passwordSTR;

	private CameraModel cameraModel;
	private boolean checkState;
	/**
	 * 0 means a setting save, 1 means loading linked goods, 2 means deleting a linked item;
	 * success and errorMsg branch on it.
	 */
	private int loadtype;//加载标记
	/**
	 * Position of the row whose delete icon was tapped; success removes arrList at this index when
	 * loadtype is 2.
	 */
	private int index;
	/**
	 * 1 while goods linking is on. It gates both the delete icons and opening the selection
	 * screen.
	 */
	private int isdeleteshop;

	/**
	 * 1 when the password dialog was opened by tapping the shown password, 0 when it was opened by
	 * switching the password on. This decides whether cancelling turns the switch back off.
	 */
	private int isshouwpass;
	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		TitleView titleView = new TitleView(this, this);
		titleView.getTitleContentTV().setText("公开设置");
		cameraModel = new CameraModel(this, this);
		tv_relevanceshop = (TextView) findViewById(R.id.tv_relevanceshop);
		// Both models must exist before initview, because initview ends with loadDate, which calls
		// provideModel.
		provideModel = new ProvideModel(this, this);
		initview();
		tv_relevanceshop.setOnClickListener(this);
	}

	/**
	 * 初始化控件操作
	 */
	private void initview() {
		Intent intent = getIntent();
		// The caller must pass a cameraBean; the flag checks below dereference it without a null
		// check.
		cameraBean = (CameraBean) intent.getSerializableExtra("cameraBean");
		listposition = intent.getIntExtra("listposition", 0);
		lin_openpublic = (LinearLayout) findViewById(R.id.lin_openpublic);

		et_password_show = (TextView) findViewById(R.id.et_password_show);// 显示密码

		public_SlipButton = (ToggleButton) findViewById(R.id.public_SlipButton);// 公开
		public_SlipButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					onchanged(ispublic, true);
				} else {
					onchanged(ispublic, false);
				}
			}
		});
		et_password_show.setOnClickListener(this);
		// Only the string "1" counts as on; any other value starts the switch off.
		if (cameraBean.getIspublic().equals("1")) {
			public_SlipButton.setToggleOn();
			lin_openpublic.setVisibility(View.VISIBLE);
		} else {
			public_SlipButton.setToggleOff();
			lin_openpublic.setVisibility(View.GONE);
		}

		istalkSlipButton = (ToggleButton) findViewById(R.id.istalkSlipButton);// 对讲
		istalkSlipButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					onchanged(istalk, true);
				} else {
					onchanged(istalk, false);
				}
			}
		});
		if (cameraBean.getIstalk().equals("1")) {
			istalkSlipButton.setToggleOn();
		} else {
			istalkSlipButton.setToggleOff();
		}

		istakepicButton = (ToggleButton) findViewById(R.id.istakepicButton);// 拍照
		istakepicButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					onchanged(istakepic, true);
				} else {
					onchanged(istakepic, false);
				}
			}
		});
		if (cameraBean.getIstakepic().equals("1")) {
			istakepicButton.setToggleOn();
		} else {
			istakepicButton.setToggleOff();
		}

		isreplaySlipButton = (ToggleButton) findViewById(R.id.isreplaySlipButton);// 重播
		isreplaySlipButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					onchanged(isreplay, true);
				} else {
					onchanged(isreplay, false);
				}
			}
		});
		if (cameraBean.getIsreplay().equals("1")) {
			isreplaySlipButton.setToggleOn();
		} else {
			isreplaySlipButton.setToggleOff();
		}

		iscontrolSlipButton = (ToggleButton) findViewById(R.id.iscontrolSlipButton);// 远程控制
		iscontrolSlipButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					onchanged(iscontrol, true);
				} else {
					onchanged(iscontrol, false);
				}
			}
		});

		if (cameraBean.getIscontrol().equals("1")) {
			iscontrolSlipButton.setToggleOn();
		} else {
			iscontrolSlipButton.setToggleOff();
		}
		isglshopSlipButton = (ToggleButton) findViewById(R.id.isglshop);//商品关联
		isglshopSlipButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					onchanged(isglshop, true);
				} else {
					onchanged(isglshop, false);
				}
			}
		});
		// Unlike the string flags, the goods link flag is an int. It also seeds isdeleteshop.
		if(cameraBean.getIsrelationshop()==1){
		isglshopSlipButton.setToggleOn();
		  isdeleteshop=1;
		}else{
			isglshopSlipButton.setToggleOff();
			  isdeleteshop=0;
		}
		
		
		ispasswordSlipButton = (ToggleButton) findViewById(R.id.ispasswordSlipButton);// 设置密码
		ispasswordSlipButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					onchanged(ispassword, true);
				} else {
					onchanged(ispassword, false);
				}
			}
		});
		// A password and goods linking exclude each other, so a protected camera starts with the
		// goods switch disabled.
		if (cameraBean.getIspassword().equals("1")) {
			ispasswordSlipButton.setToggleOn();
			//商品灰色
			isglshopSlipButton.setEnabled(false);
			isglshopSlipButton.invalidate();
			
			et_password_show.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(cameraBean.getAccesspwd())) {
				et_password_show.setText(cameraBean.getAccesspwd());
			}
		} else {
			ispasswordSlipButton.setToggleOff();
			et_password_show.setVisibility(View.GONE);
		}
		loadDate();
	}
	/**
	 * Sets loadtype to 1 before the request so success parses the reply into arrList and rebuilds
	 * the rows.
	 */
	private void loadDate() {
		loadtype = 1;
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"正在加载");
		dialogLoadingUtil.show();
		provideModel.getCameraSupplyInfo(""
				+ cameraBean.getId());
	}

	/**
	 * Rebuilds every row from arrList. The delete icon carries the item id and the name view
	 * carries the row position. With three items, tapping the second icon sends the second id and
	 * sets index to 1. On success arrList.get(1) is removed and the rows are rebuilt.
	 */
	private void setPro() {
		lin_gl_listview.removeAllViews();
		int i = 0;
		for (ProvideBean sb : arrList) {
			View mview = LayoutInflater.from(this).inflate(
					R.layout.linearlayout_relevanceshop, null);

			final TextView tv_name = (TextView) mview
					.findViewById(R.id.tv_name);
			tv_name.setText("已关联:" + sb.getTitle());
			final ImageView iv_de = (ImageView) mview.findViewById(R.id.iv_de);
			String pId = "" + sb.getId();
			L.i(this, "绑定ID：》》" + pId);
			iv_de.setTag(pId);
			tv_name.setTag(i);
			iv_de.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting is ignored while goods linking is off.
					if(isdeleteshop!=0){
					dialogLoadingUtil = new DialogLoadingUtil(
							RelevanceShopActivity.this, R.style.MDialog_load,
							"正在删除");
					dialogLoadingUtil.show();
					String id = iv_de.getTag().toString();
					String idstr = tv_name.getTag().toString();
					index = Integer.parseInt(idstr);
					L.i(RelevanceShopActivity.this, "删除ID：》》" + idstr);
					loadtype = 2;
					cameraModel.deleteCameraofsupply(id);
					}
				}
			});
			lin_gl_listview.addView(mview);
			i++;
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.leftBtn:// 返回
			back();
			break;
		case R.id.et_password_show:// 密码
				// Marks the dialog as an edit of an existing password, so cancelling leaves the
				// password switch on.
				isshouwpass=1;
			showpasswordDiolog();
			break;
		case R.id.tv_relevanceshop:// 关联商品
			// 判断是否关联商品
		if(isdeleteshop != 0){
			Intent intent = new Intent(RelevanceShopActivity.this,
					RelevanceShopListActivity.class);
			intent.putExtra("camera_itel", cameraBean.getItel());
			intent.putExtra("camera_id", "" + cameraBean.getId());
			// Passes how many goods are already linked; 0 if the list has not loaded yet.
			intent.putExtra("size", arrList == null ? 0 : arrList.size());
			startActivityForResult(intent, 1);
		}
			break;

		}

	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Result code 3 carries the possibly changed cameraBean and its listposition back to the
	 * calling list.
	 */
	private void back() {
		Intent intent = new Intent(this,MyCameraActivity.class);
		intent.putExtra("cameraBean", cameraBean);
		intent.putExtra("listposition", listposition);
		setResult(3, intent);
		finish();
	}

	/**
	 * 处理开关
	 * 
	 * @param strName
	 * @param CheckState
	 */
	private void onchanged(String strName, boolean CheckState) {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"正在保存");
		dialogLoadingUtil.show();
		loadtype = 0;
		String key = "";
		this.strName = strName;
		checkState = CheckState;

		if (ispublic.equals(strName)) {//公开
			key = "1";
		} else if (istalk.equals(strName)) {//对讲
			key = "3";
		} else if (istakepic.equals(strName)) {
			key = "4";
		} else if (isreplay.equals(strName)) {//重播
			key = "5";
		} else if (iscontrol.equals(strName)) {
			key = "6";
		} else if (ispassword.equals(strName)) {
			// A password must be entered before it can be switched on, so the loading dialog
			// closes and the request is sent from the dialog's OK button.
			if (CheckState) {
				if (dialogLoadingUtil != null) {
					dialogLoadingUtil.dismiss();
				}
				isshouwpass=0;
				showpasswordDiolog();
				return;
			}
			// Switching the password off sends key "2" with "0" through the common path below.
			key = "2";
		}else if (isglshop.equals(strName)) {//是否关联商品
			if (CheckState) {
				cameraModel.setShopCamera(""+cameraBean.getId(),cameraBean.getItel(),"1");
			}else{
				cameraModel.setShopCamera(""+cameraBean.getId(),cameraBean.getItel(),"0");
			}
			// Returns early so the goods switch never reaches upMyCamera.
			return;
		}
		String Value = "0";
		if (CheckState) {
			Value = "1";
		}
		cameraModel.upMyCamera("" + cameraBean.getId(), key, Value);
	}



	/**
	 * 对话框
	 */
	private void showpasswordDiolog() {
		loadtype = 0;
		final Dialog dialog = new Dialog(this, R.style.versinonDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dilog_camerade_setpassword, null);
		dialog.setCancelable(false);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		et_password = (EditText) view.findViewById(R.id.et_password);// 密码
		if (!TextUtils.isEmpty(cameraBean.getAccesspwd())) {
			et_password.setText(cameraBean.getAccesspwd());
		}
		view.findViewById(R.id.dialog_camer_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordSTR = et_password.getText().toString();
						// An empty password is refused with a toast and the dialog stays open.
						if (TextUtils.isEmpty(passwordSTR)) {
							T.s(context, "对不起密码不能够为空！");
						} else {
							dialog.dismiss();
							dialog.cancel();
							strName = ispassword;
							checkState = true;
							// The earlier loading dialog was only dismissed, so it is usually
							// reused here.
							if (dialogLoadingUtil == null) {
								dialogLoadingUtil = new DialogLoadingUtil(
										RelevanceShopActivity.this,
										R.style.MDialog_load, "正在保存");
							}
							dialogLoadingUtil.show();
							cameraModel.upMyCamera(
									"" + cameraBean.getId(), "2,7", "1,"
											+ passwordSTR);
						}
					}
				});
		view.findViewById(R.id.dialog_camer_nook).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// When the dialog came from switching the password on, cancelling turns
						// the switch back off; when editing, the switch stays on.
						if (isshouwpass != 1) {
							ispasswordSlipButton.setToggleOff();
							ispasswordSlipButton.invalidate();
						} 
			
					}
				});
		dialog.show();
	}

	/**
	 * 取消对话框
	 */
	private void colose() {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
			dialogLoadingUtil.cancel();
		}
	}

	/**
	 * Dispatches on loadtype: 1 replaces arrList, 2 removes the deleted row, and anything else
	 * applies the change recorded in strName and checkState to cameraBean and the views.
	 */
	@Override
	public void success(String jsonRsp) {
		if (loadtype == 1) {
			// Cleared before it is replaced by the freshly parsed list.
			if (arrList != null) {
				arrList.clear();
			}
			arrList = provideModel.analyzeJson2(jsonRsp, 0);
			setPro();
			colose();
		} else if (loadtype == 2) {
			L.i(this, "删除商品：》》" + jsonRsp);
			arrList.remove(index);
			setPro();
			colose();
		} else {
			colose();
			// 公开
			if (ispublic.equals(strName)) {
				if (checkState) {
					cameraBean.setIspublic("1");
					lin_openpublic.setVisibility(View.VISIBLE);
				} else {
					cameraBean.setIspublic("0");
					lin_openpublic.setVisibility(View.GONE);
				}
			} else if (istalk.equals(strName)) {// 对讲
				if (checkState) {
					cameraBean.setIstalk("1");
				} else {
					cameraBean.setIstalk("0");
				}
			} else if (istakepic.equals(strName)) {
				if (checkState) {
					cameraBean.setIstakepic("1");
				} else {
					cameraBean.setIstakepic("0");
				}
			} else if (isreplay.equals(strName)) {
				if (checkState) {
					cameraBean.setIsreplay("1");
				} else {
					cameraBean.setIsreplay("0");
				}
			} else if (iscontrol.equals(strName)) {
				if (checkState) {
					cameraBean.setIscontrol("1");
				} else {
					cameraBean.setIscontrol("0");
				}
			} else if (ispassword.equals(strName)) {
				// Setting a password also unlinks goods. The goods switch is turned off and
				// disabled, and onchanged(isglshop, false) sends that change. This resets strName
				// to isglshop, so the next success runs the goods branch.
				if (checkState) {
					et_password_show.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(passwordSTR)) {
						et_password_show.setText(passwordSTR);
					}
					cameraBean.setAccesspwd(passwordSTR);
					cameraBean.setIspassword("1");
					
					isglshopSlipButton.setToggleOff();
					
					isglshopSlipButton.setEnabled(false);
					
					cameraBean.setIsrelationshop(0);
					isglshopSlipButton.invalidate();
					isdeleteshop = 0;
					onchanged(isglshop, false);
				} else {
					// Removing the password enables the goods switch again but leaves it off.
					cameraBean.setIspassword("0");
					isglshopSlipButton.setEnabled(true);
					isglshopSlipButton.invalidate();
					et_password_show.setVisibility(View.GONE);
				}
			}else if(isglshop.equals(strName)){
				// Keeps isdeleteshop in step with the goods link, so deleting and adding goods
				// follow the server-confirmed state.
				if (checkState) {
					cameraBean.setIsrelationshop(1);
					isdeleteshop = 1;
				} else {
					cameraBean.setIsrelationshop(0);
					isdeleteshop = 0;
				}
			}
			
		}
	}

	/**
	 * Only failed setting saves (loadtype 0) revert a switch. Failed loads or deletes just show
	 * the message and leave the list unchanged.
	 */
	@Override
	public void errorMsg(String msg, int errorCode) {
		dialogLoadingUtil.dismiss();
		if (!TextUtils.isEmpty(msg)) {	
			T.s(this, msg);
		}
		if (loadtype == 0) {// 错误后开关状态动画恢复
			errorNotDate();
		}

	}

	/**
	 * 错误后状态恢复
	 */
	private void errorNotDate() {
		// 公开
		if (ispublic.equals(strName)) {
			if (checkState) {
				public_SlipButton.setToggleOff();
			} else {
				public_SlipButton.setToggleOn();
			}
			public_SlipButton.invalidate();
		} else if (istalk.equals(strName)) {// 对讲
			if (checkState) {
				istalkSlipButton.setToggleOff();
			} else {
				istalkSlipButton.setToggleOn();
			}
			istalkSlipButton.invalidate();
		} else if (istakepic.equals(strName)) {
			if (checkState) {
				istakepicButton.setToggleOff();
			} else {
				istakepicButton.setToggleOn();
			}
			istakepicButton.invalidate();
		} else if (isreplay.equals(strName)) {
			if (checkState) {
				isreplaySlipButton.setToggleOff();
			} else {
				isreplaySlipButton.setToggleOn();
			}
			isreplaySlipButton.invalidate();
		} else if (iscontrol.equals(strName)) {
			if (checkState) {
				iscontrolSlipButton.setToggleOff();
			} else {
				iscontrolSlipButton.setToggleOn();
			}
			iscontrolSlipButton.invalidate();
		} else if (ispassword.equals(strName)) {
			if (checkState) {
				// A failed edit of an existing password leaves the switch and the shown password
				// as they were, because a password is still set.
				if(isshouwpass== 1){
					return;
				}
				et_password_show.setVisibility(View.GONE);
				ispasswordSlipButton.setToggleOff();
			} else {
				ispasswordSlipButton.setToggleOn();
			}
			ispasswordSlipButton.invalidate();
		} else if(isglshop.equals(strName)){
			if (checkState) {
				isglshopSlipButton.setToggleOff();
			} else {
				isglshopSlipButton.setToggleOn();
			}
			isglshopSlipButton.invalidate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selection screen reports success with 200. The linked list is reloaded only when at
		// least one item was chosen.
		if (resultCode == 200) {
			if (data != null) {
				ArrayList<ProvideBean> selectlist = (ArrayList<ProvideBean>) data
						.getSerializableExtra("selectlist");
				if (selectlist.size() > 0) {
					loadDate();
				}
			}
		}
	}
}
