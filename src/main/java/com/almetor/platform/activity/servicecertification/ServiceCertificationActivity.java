/*
 * Shows the logged-in user's service certification states and opens the matching detail or input
 * screen for each one. initialize asks ServiceCertificationModel for the states, and
 * onBusinessResponse fills authList from the reply. For each entry it shows either the
 * plain-numbered layout (certified) or the double-numbered layout (any other state). Onclick reads
 * authList to decide whether an input screen may be opened. onActivityResult patches authList and
 * the layouts from the code a child screen returns, so only result code 9000 sends a new request.
 */
package com.almetor.platform.activity.servicecertification;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.AuthInfBean;
import com.almetor.platform.entity.ServiceCertificationList;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 服务人认证
 */
@ActivityFeature(layout = R.layout.activity_service_certification)
public class ServiceCertificationActivity extends MBaseActivity implements IBusinessResponseListener<ServiceCertificationList> {

    /**
     * layout2, layout3 and layout4 are made visible only for a certified quality, identity or shop
     * entry. layout1 and layout2 open detail screens when clicked, and layout3 to layout5 do
     * nothing.
     */
    @ViewInject(R.id.service_certification_layout_1)
    LinearLayout layout1;
    @ViewInject(R.id.service_certification_layout_2)
    LinearLayout layout2;
    @ViewInject(R.id.service_certification_layout_3)
    LinearLayout layout3;
    @ViewInject(R.id.service_certification_layout_4)
    LinearLayout layout4;
    @ViewInject(R.id.service_certification_layout_5)
    LinearLayout layout5;
    /**
     * layout22, layout33 and layout44 show any state other than certified for auth_type 3, 4 and
     * 5. Clicking one may open that type's input screen.
     */
    @ViewInject(R.id.service_certification_layout_11)
    LinearLayout layout11;
    @ViewInject(R.id.service_certification_layout_22)
    LinearLayout layout22;
    @ViewInject(R.id.service_certification_layout_33)
    LinearLayout layout33;
    @ViewInject(R.id.service_certification_layout_44)
    LinearLayout layout44;
    @ViewInject(R.id.service_certification_layout_55)
    LinearLayout layout55;
    /**
     * Each TextView carries the status text of the layout with the same number. v1Txt, v5Txt,
     * v11Txt and v55Txt are never written here.
     */
    @ViewInject(R.id.service_certification_txt_1)
    TextView v1Txt;
    @ViewInject(R.id.service_certification_txt_2)
    TextView v2Txt;
    @ViewInject(R.id.service_certification_txt_3)
    TextView v3Txt;
    @ViewInject(R.id.service_certification_txt_4)
    TextView v4Txt;
    @ViewInject(R.id.service_certification_txt_5)
    TextView v5Txt;
    @ViewInject(R.id.service_certification_txt_11)
    TextView v11Txt;
    @ViewInject(R.id.service_certification_txt_22)
    TextView v22Txt;
    @ViewInject(R.id.service_certification_txt_33)
    TextView v33Txt;
    @ViewInject(R.id.service_certification_txt_44)
    TextView v44Txt;
    @ViewInject(R.id.service_certification_txt_55)
    TextView v55Txt;
    /**
     * These two layouts are toggled only from the imgIsShow and imgIsShow1 counts at the end of a
     * successful response.
     */
    @ViewInject(R.id.service_certification_img_1)
    LinearLayout imgLayout1;
    @ViewInject(R.id.service_certification_img_2)
    LinearLayout imgLayout2;
    private UserInfo userInfo;
    private ServiceCertificationModel mModel;
    private DialogLoadingUtil dialogLoadingUtil;
    /**
     * authList is null until the first successful response, so the input-layout clicks do nothing
     * before then. Clicks and onActivityResult read it by position: 0 is identity, 1 is shop and 2
     * is quality promise. The response loop instead matches on auth_type.
     */
    ArrayList<AuthInfBean> authList;
    /**
     * imgIsShow counts certified entries and imgIsShow1 counts uncertified, pending or failed
     * ones. A count of zero shows imgLayout1 or imgLayout2. Both are reset on each successful
     * response.
     */
    private int imgIsShow=0;
    private int imgIsShow1=0;
    @Override
    public void initialize() {
        // The user id from this UserInfo is sent with both getAuthInf requests.
        userInfo = LoginModel.getLoginUserInfo(this);
        TitleView titleView = new TitleView(this);
        titleView.getTitleContentTV().setText("认证服务");
        mModel = new ServiceCertificationModel(this);
        // Registering this activity routes the getAuthInf reply to onBusinessResponse, which
        // dismisses the loading dialog shown just after the request.
        mModel.addBusinessResponseListener(this);
        dialogLoadingUtil = new DialogLoadingUtil(ServiceCertificationActivity.this, R.style.MDialog_load, "请稍候...");
        mModel.getAuthInf(userInfo.getUserId());
        dialogLoadingUtil.show();
        Log.i("AAAA", "认证服务进入完毕");
    }
    @OnClick({2131362423, 2131362425, 2131362427, 2131362429, 2131362431, 2131362434, 2131362436, 2131362438,
            2131362440, 2131362442})
    public void Onclick(View v) {
        // The switch matches the clicked view against R.id constants. Any id that matches no case
        // falls through to default and is ignored.
        switch (v.getId()) {
		case R.id.service_certification_layout_1:
			Intent intent1 = new Intent(this, ServiceCertificationSevenDayOutputActivity.class);
			// The request codes 11, 22, 2, 3 and 4 are never read back, because onActivityResult
			// branches only on resultCode.
			startActivityForResult(intent1, 11);
			break;
		case R.id.service_certification_layout_2:
			Intent intent2 = new Intent(this, ServiceCertificationQualityOutputActivity.class);
			startActivityForResult(intent2, 22);
			break;
		case R.id.service_certification_layout_22:
		    //进入品质承诺保障认证页面
		    if(authList!=null){
                // The quality promise screen opens unless the entry is already certified (state
                // 1). The identity and shop screens below also stay closed while a review is
                // pending (state 2).
                if(authList.get(2).getAuth_state()!=1){
		    Intent intent22 = new Intent(this, ServiceCertificationQualityInputActivity.class);
			startActivityForResult(intent22, 2);
                }
            }
			break;
		case R.id.service_certification_layout_33:
		    //进入身份认证页面
		    if(authList!=null){
               if(authList.get(0).getAuth_state()!=1 && authList.get(0).getAuth_state()!=2){
		    Intent intent22 = new Intent(this, ServiceCertificationIdentitiesInputActivity.class);
			startActivityForResult(intent22, 3);
               }
            }
			break;
		case R.id.service_certification_layout_44:
			//进入店铺认证页面
		    if(authList!=null){
	            if(authList.get(1).getAuth_state()!=1 && authList.get(1).getAuth_state()!=2){
			    Intent i = new Intent(this, ServiceCertificationShopInputActivity.class);
				startActivityForResult(i, 4);
	            }
            }
			break;
		// Layouts 3, 4 and 5 are click targets with no action.
		case R.id.service_certification_layout_3:
			break;
		case R.id.service_certification_layout_4:
			break;
		case R.id.service_certification_layout_5:
			break;
		default:
			break;
		}
    }

    @Override
    public void release() {

    }

    @Override
    public void onKeydown() {
        // The dialog may still be showing if the first reply has not arrived, so it is dismissed
        // before the screen finishes.
        dialogLoadingUtil.dismiss();
        animFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns RESULT_OK (-1) matches no branch below, so nothing changes.
        // This is what the identity screen does when the user backs out.
        Log.i("AAAA", "requestCode:"+requestCode+" resultCode:"+resultCode);
		if(resultCode == 2){//品质承诺保障认证成功
			authList.get(2).setAuth_state(1);
			v22Txt.setVisibility(View.GONE);
			layout22.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			v2Txt.setText("己认证");
		}
		if(resultCode == 3){//身份认证提交成功，等待审核
			// State 2 marks the identity entry as pending, so a later click on layout33 no longer
			// opens the input screen until new data arrives.
			authList.get(0).setAuth_state(2);
		    layout33.setVisibility(View.VISIBLE);
			v33Txt.setText("等待审核");
		}
		if(resultCode == 4){//店铺认证提交成功，等待审核
			authList.get(1).setAuth_state(2);
		    layout44.setVisibility(View.VISIBLE);
			v44Txt.setText("等待审核");
		}
		if(resultCode == 22){//申请退出品质承诺保障成功
			Log.i("AAAA", " if(resultCode == 22){//申请退出品质承诺保障成功");
			authList.get(2).setAuth_state(0);
		    layout2.setVisibility(View.GONE);
			layout22.setVisibility(View.VISIBLE);
			v22Txt.setText("未认证");
		}
        // A new request is sent without showing the dialog. The layouts are set to certified at
        // once, and the reply rebuilds them again when it arrives.
        if(resultCode == 9000){
            mModel.getAuthInf(userInfo.getUserId());
            authList.get(2).setAuth_state(1);
            v22Txt.setVisibility(View.GONE);
            layout22.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            v2Txt.setText("己认证");
        }
    }

    @Override
    public void onBusinessResponse(ServiceCertificationList result) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        if (result != null) {
            // The results string selects the branch. conn_error, catch and error only show a toast
            // and leave authList and the layouts as they were.
            if ("conn_error".equals(result.getResults())) {
                T.s(ServiceCertificationActivity.this, getResources().getString(R.string.conn_error));
            } else if ("catch".equals(result.getResults())) {
                T.s(ServiceCertificationActivity.this, "解析失败");
            } else if ("error".equals(result.getResults())) {
                T.s(ServiceCertificationActivity.this, "获取认证状态失败");
            } else if ("success".equals(result
                    .getResults())) {
				authList = result.getAuthInfBeans();
				// The counters are reset and the six status layouts hidden before the loop,
				// because this method runs again after result code 9000. Without the reset, old
				// states would stay visible and the counts would add up.
				imgIsShow = 0;
				imgIsShow1 = 0;
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout22.setVisibility(View.GONE);
				layout33.setVisibility(View.GONE);
				layout44.setVisibility(View.GONE);
				for(int i=0;i<authList.size();i++){
					Log.i("AAAA", authList.get(i).toString());
					AuthInfBean info = authList.get(i);
					// For type 3, only states 0 and 1 are handled. Any other state leaves both
					// quality layouts hidden and adds to neither counter.
					if(info.getAuth_type()==3){
						if(info.getAuth_state() == 0){
							layout22.setVisibility(View.VISIBLE);
							v22Txt.setText("未认证");
							imgIsShow1++;
						}else if(info.getAuth_state() == 1){
							layout2.setVisibility(View.VISIBLE);
							v2Txt.setText("己认证");
							imgIsShow++;
						}
					}
					// For type 4, state 1 shows layout3. States 0, 2 and any other value all show
					// layout33, with the text for not certified, pending or failed.
					if(info.getAuth_type()==4){
						if(info.getAuth_state() == 0){
							layout33.setVisibility(View.VISIBLE);
							v33Txt.setText("未认证");
							imgIsShow1++;
						}else if(info.getAuth_state() == 1){
							layout3.setVisibility(View.VISIBLE);
							v3Txt.setText("己认证");
							imgIsShow++;
						}else if(info.getAuth_state() == 2){
						    layout33.setVisibility(View.VISIBLE);
							v33Txt.setText("等待审核");
							imgIsShow1++;
						}else{
						    layout33.setVisibility(View.VISIBLE);
							v33Txt.setText("认证失败");
							imgIsShow1++;
						}
					}
					if(info.getAuth_type()==5){
						if(info.getAuth_state() == 0){
							layout44.setVisibility(View.VISIBLE);
							v44Txt.setText("未认证");
							imgIsShow1++;
						}else if(info.getAuth_state() == 1){
							layout4.setVisibility(View.VISIBLE);
							v4Txt.setText("己认证");
							imgIsShow++;
						}else if(info.getAuth_state() == 2){
						    layout44.setVisibility(View.VISIBLE);
							v44Txt.setText("等待审核");
							imgIsShow1++;
						}else{
						    layout44.setVisibility(View.VISIBLE);
							v44Txt.setText("认证失败");
							imgIsShow1++;
						}
					}
				}
				// Example: a certified identity and a pending shop give imgIsShow 1 and imgIsShow1
				// 1, so both image layouts are hidden. If all three types are certified,
				// imgIsShow1 stays 0 and imgLayout2 is shown.
				if(imgIsShow == 0){
					imgLayout1.setVisibility(View.VISIBLE);
				}else{
					imgLayout1.setVisibility(View.GONE);
				}
				if(imgIsShow1 == 0){
					imgLayout2.setVisibility(View.VISIBLE);
				}else{
					imgLayout2.setVisibility(View.GONE);
				}
            }
        }else{
        	// A null result is only logged; the dialog was already dismissed above.
        	Log.i("AAAA", "没有数据");
        }
    }
}
