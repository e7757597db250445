/*
 * Collects a name, an ID number and front and back ID-card photos, then submits them as an
 * identity certification. initialize loads an agreement text, which arrives in onBusinessResponse.
 * Tapping a photo slot records which side is being set and opens a picture chooser. Its getBack
 * callback uploads the file, and pushImgListener stores the returned URL for that side. The submit
 * button runs getData's checks and sends everything through fuwurenzhengListener, which on success
 * returns result code 3 to the caller and closes. All three listeners share dialogLoadingUtil,
 * which is created on the first upload or submit.
 */
package com.almetor.platform.activity.servicecertification;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.ServiceCertificationList;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.IdcardUtils;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.ChoosePicturePopupWindow;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.ImageUploadGetUrl;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 身份真实性认证页面
 */
@ActivityFeature(layout = R.layout.activity_service_certification_identities_input)
public class ServiceCertificationIdentitiesInputActivity extends MBaseActivity implements IBusinessResponseListener<ServiceCertificationList>, GetPictureBack{
	@ViewInject(R.id.identities_input_name)
    private TextView nameTxt;
	@ViewInject(R.id.identities_input_num)
    private TextView numTxt;
	@ViewInject(R.id.identities_input_btn)
    private Button finishBtn;
	@ViewInject(R.id.identities_input_txt)
	private TextView xyTxt;
	@ViewInject(R.id.img_sfzzm)
	private ImageView sfzzmImg;
	@ViewInject(R.id.img_sfzbm)
	private ImageView sfzbmImg;
	private ServiceCertificationModel mModel;
	private UserInfo userInfo;
	/**
	 * name and num are refreshed from the text fields on every getData call and then sent by the
	 * submit request.
	 */
	private String num , name;
	private String idcardfront,idcardback;	//身份证正面、背面照片的地址
	private DialogLoadingUtil dialogLoadingUtil;
	private ChoosePicturePopupWindow menuWindow;//上传图片选择框
	public static final int KITKAT_LESS = 1003;
	public static final int KITKAT_ABOVE = 11004;
	private static final int returncodecamera = 1001;// 拍照后的返回码
	private Uri myUri;
	private String murl;

	private ImageUploadGetUrl getPictureUtil;
	/**
	 * sfzbz is read when an upload reply arrives, not when the upload starts, so the URL goes to
	 * the slot tapped most recently.
	 */
	private int sfzbz=0;//身份标志0为正面1为背面
	@Override
	public void initialize() {
		userInfo = LoginModel.getLoginUserInfo(this);
		TitleView titleView=new TitleView(this);
		titleView.getTitleContentTV().setText("身份真实性认证");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK matches no branch of the list screen's onActivityResult, so backing
				// out leaves its states unchanged.
				setResult(RESULT_OK);
				animFinish();
			}
		});
		mModel = new ServiceCertificationModel(this);
		mModel.addBusinessResponseListener(this);
		// This reply reaches onBusinessResponse through the listener registered above. The loading
		// dialog is not yet created, so the dismiss there is skipped.
		mModel.getAgreement(3);
	}
	/**
	 * Returns true only when every check passes. The checks run in order and only the first
	 * failure is shown as a toast.
	 */
	public boolean getData(){
        boolean flag=false;
		name =StringUtil.filterEmoji(nameTxt.getText().toString().trim());
		num = numTxt.getText().toString().trim();
		String testName = nameTxt.getText().toString().trim();
		if(testName!=null&&name!=null)
		{
			// If filtering made the name shorter, characters were removed from it. Example: a raw
			// name of 5 chars filtered to 3 gives 5 > 3, so the method shows a toast and returns
			// false.
			if(testName.length()>name.length()){
				T.s(context, "姓名不能包含表情符号");
				return flag;
			}
		}
		if (TextUtils.isEmpty(name)) {
            T.s(ServiceCertificationIdentitiesInputActivity.this,"姓名不能为空");
        }else if (StringUtil.isHave(name)) {
            T.s(ServiceCertificationIdentitiesInputActivity.this,"姓名不能包含特殊符号");
        }else if (TextUtils.isEmpty(num)) {
            T.s(ServiceCertificationIdentitiesInputActivity.this,"身份证号码不能为空");
        }else if (!IdcardUtils.IsIdCard(num)) {
            T.s(ServiceCertificationIdentitiesInputActivity.this,"身份证格式不正确！请重新输入");
        }else if (idcardfront == null) {
            T.s(ServiceCertificationIdentitiesInputActivity.this,"请上传身份证正面照片！");
        }else if (idcardback == null) {
            T.s(ServiceCertificationIdentitiesInputActivity.this,"请上传身份证背面照片！");
        }else{
        	flag =true;
        }
		return flag;
	}
	
	@OnClick(value={R.id.identities_input_btn})
	public void Onclick(View v) {
		switch (v.getId()) {
	         case R.id.identities_input_btn:
	        if (getData()) {
                // The submit reply goes to fuwurenzhengListener rather than onBusinessResponse.
                // The dialog is created if needed and shown after the request is sent.
                mModel.authIdentity(fuwurenzhengListener,
                    userInfo.getUserId(), num, 
                    name,
                    idcardfront,
                    idcardback);
                if (dialogLoadingUtil == null) {
                    dialogLoadingUtil = new DialogLoadingUtil(ServiceCertificationIdentitiesInputActivity.this, R.style.MDialog_load,
                        getResources().getString(R.string.xlistview_header_hint_loading));

                }
                dialogLoadingUtil.show();
            }
			break;
		 default:
			break;
		 }
	}

	public IBusinessResponseListener<ServiceCertificationList> fuwurenzhengListener = new IBusinessResponseListener<ServiceCertificationList>() {
        @Override
        public void onBusinessResponse(ServiceCertificationList result) {
            if (dialogLoadingUtil != null) {
                dialogLoadingUtil.dismiss();
            }
            if (result != null) {
            	
                if ("conn_error".equals(result.getResults())) {
                    T.s(ServiceCertificationIdentitiesInputActivity.this , getResources().getString(R.string.conn_error));
                } else if ("authIdentity_success".equals(result.getResults())) {
                    T.s(ServiceCertificationIdentitiesInputActivity.this , "身份认证提交成功");
                    Intent i = new Intent();
					setResult(3,i);
					animFinish();
                }
                if ("authIdentity_error".equals(result.getResults())) {
                    T.s(ServiceCertificationIdentitiesInputActivity.this , "身份认证提交失败");
                }
                if ("authIdentity_catch".equals(result.getResults())) {
                    T.s(ServiceCertificationIdentitiesInputActivity.this , "解析失败");
                }

            }
        }
    };
	@OnClick(value={R.id.img_sfzzm,R.id.img_sfzbm})
	public void OnclickImg(View v) {
		
		switch (v.getId()) {
	         case R.id.img_sfzzm:
	        	 sfzbz = 0;
		break;
		 case R.id.img_sfzbm:
			 sfzbz = 1;
		break;
		 }
		// A new helper is made on each tap. onActivityResult forwards results to whichever helper
		// was made last.
		getPictureUtil = new ImageUploadGetUrl(ServiceCertificationIdentitiesInputActivity.this);
		getPictureUtil.showdiaViewwithAspect(this, this.findViewById(
				R.id.identities_input_layout), 1, 1);
	}
	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
	    animFinish();	
	}
	@Override
	public void release() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any photo tap the helper is null, so activity results are dropped.
		if(getPictureUtil!=null)
    		getPictureUtil.onActivityResult(requestCode, resultCode, data);
	}
	public IBusinessResponseListener<ServiceCertificationList> pushImgListener = new IBusinessResponseListener<ServiceCertificationList>() {
		
		@Override
		public void onBusinessResponse(ServiceCertificationList result) {
			if (dialogLoadingUtil != null)
				dialogLoadingUtil.dismiss();
			if (result != null) {
				if ("conn_error".equals(result.getResults())) {
					T.s(ServiceCertificationIdentitiesInputActivity.this, getResources().getString(R.string.conn_error));
				}else if("loadimg_success".equals(result.getResults())){
					 // sfzbz 0 stores the URL as the front photo and shows it in sfzzmImg; any
					 // other value stores and shows the back photo.
					 if(sfzbz == 0){
						 idcardfront=result.getImgUrl();
	                     LoadImageUtil.getmInstance(ServiceCertificationIdentitiesInputActivity.this).loadImg(sfzzmImg, idcardfront);
	                 }else{
	                	 idcardback=result.getImgUrl();
	                	 LoadImageUtil.getmInstance(ServiceCertificationIdentitiesInputActivity.this).loadImg(sfzbmImg, idcardback);
	                 }
				}else if("loadimg_catch".equals(result.getResults())){
					  T.s(ServiceCertificationIdentitiesInputActivity.this, "获取图片信息失败，请联系系统管理员");
		        }else if("loadimg_error".equals(result.getResults())){
		              T.s(ServiceCertificationIdentitiesInputActivity.this, "图片上传失败，请稍后重试");
		        }
			}
		}
	};
	@Override
	public void onBusinessResponse(ServiceCertificationList result) {
		if (dialogLoadingUtil != null){
            dialogLoadingUtil.dismiss();
        }
        if (result != null) {
            if ("conn_error".equals(result.getResults())) {
                T.s(ServiceCertificationIdentitiesInputActivity.this, getResources().getString(R.string.conn_error));
            } else if ("agreement_success".equals(result.getResults())) {
            	// The agreement arrives as HTML and is rendered into xyTxt. The movement method
            	// lets long text scroll inside the view.
            	xyTxt.setText(Html.fromHtml(result.getAgreement().getAddAreement()));
                xyTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
                Log.i("AAAA", "title:"+result.getAgreement().getTitle());
            } else if ("agreement_error".equals(result.getResults())) {
                T.s(ServiceCertificationIdentitiesInputActivity.this, "获取协议数据失败，请稍后重试");
            } else if ("agreement_catch".equals(result.getResults())) {
                T.s(ServiceCertificationIdentitiesInputActivity.this, "获取协议数据错误，请联系系统管理员");
            }
        }
	}
	@Override
	public void getBack(String path) {
		// The dialog is created on demand and shown before the upload. pushImgListener dismisses
		// it when the reply arrives.
		if(dialogLoadingUtil ==null){
		    dialogLoadingUtil = new DialogLoadingUtil(this,
                R.style.MDialog_load, getResources().getString(R.string.xlistview_header_hint_loading));
        }
        dialogLoadingUtil.show();
		
		File file=new File(path); 
		if(file == null){
			T.s(this, "图片保存失败");
		}
		else{
		  
		// The upload reply goes to pushImgListener, which then fills idcardfront or idcardback.
		mModel.uploadImg(pushImgListener, file);
	
	}
	}

}
