/*
 * Runs a form screen for a physical-shop certification request. On start it fetches agreement
 * text, which arrives in onBusinessResponse. It also prefills the shop name and address from the
 * logged-in shop. Tapping either photo sets yyzz and opens an ImageUploadGetUrl picker; the chosen
 * path comes back through getBack, is uploaded, and loadImgListener stores the returned URL in the
 * matching field. The submit button is debounced, then getData validates the form and onclickBtn
 * sends authEntityShop, answered in fuwurenzhengListener. Every request shares one lazily built
 * loading dialog, which each listener dismisses.
 */
package com.almetor.platform.activity.servicecertification;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.ServiceCertificationList;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ServiceCertificationModel;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.InputMethodUtil;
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
 * The layout is bound by this annotation, and each ViewInject field below is filled from an id in
 * that layout.
 */
@ActivityFeature(layout = R.layout.activity_service_certification_shop_input)
public class ServiceCertificationShopInputActivity extends MBaseActivity implements IBusinessResponseListener<ServiceCertificationList>,
        GetPictureBack,
        View.OnClickListener {

    private static final int returncodecamera = 1001;
    public static final int KITKAT_LESS = 1003;
    public static final int KITKAT_ABOVE = 11004;
    private Uri myUri;
    private ChoosePicturePopupWindow menuWindow;
    /**
     * Replaced on every photo tap; onActivityResult forwards results to it only once it exists.
     */
    private ImageUploadGetUrl getPictureUtil;
    private String murl;

    //认证协议
    @ViewInject(R.id.shop_input_txt)
    private TextView xyTxt;
    //实体店名称
    @ViewInject(R.id.shop_input_title)
    private TextView titleTxt;
    //负责人姓名
    @ViewInject(R.id.shop_input_name)
    private EditText nameTxt;
    @ViewInject(R.id.shop_input_phone)
    private EditText phoneTxt;
    @ViewInject(R.id.shop_input_addrress)
    private TextView addressTxt;
    @ViewInject(R.id.shop_input_address_layout)
    private LinearLayout linearLayout;
    //营业执照与店面门头照
    @ViewInject(R.id.img_yyzz)
    private ImageView yyzzImg;
    @ViewInject(R.id.img_dpmtz)
    private ImageView dpmtzImg;

    /**
     * One model serves all three requests; the agreement request uses the registered listener,
     * while upload and submit pass their own listeners.
     */
    private ServiceCertificationModel mModel;
    private UserInfo userInfo;
    /**
     * Read from the login data; onclickBtn uses its title as a gate and sends its user, shop and
     * area ids.
     */
    private ShopInfo shopInfo;
    /**
     * Stays null unless a result with code 11 delivers an address, which then overrides the shop's
     * stored area id.
     */
    private AddressBean addressBean;
    private String title;
    private String name;
    private String phone;
    private String address;
    /**
     * A null value means no licence photo has been uploaded, and getData refuses to submit while
     * it is null.
     */
    private String business_license;//营业执照
    private DialogLoadingUtil dialogLoadingUtil;
    private String door_first_photo;//门头照
    /**
     * The upload listener reads this flag when the upload response arrives, not when the photo was
     * tapped.
     */
    private int yyzz = 0;//用于区分操作实体店认证的信息   0---营业执照   1---门头照
    @Override
    public void initialize() {
        userInfo = LoginModel.getLoginUserInfo(this);
        shopInfo = LoginModel.getLoginShopInfo(this);
        mModel = new ServiceCertificationModel(this);
        mModel.addBusinessResponseListener(this);
        // The agreement answer comes back in onBusinessResponse, which fills xyTxt.
        mModel.getAgreement(2);



        TitleView titleView = new TitleView(this);
        titleView.getTitleContentTV().setText("实体店认证");
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for both text fields before the screen closes with RESULT_OK.
                InputMethodUtil.hideInputMethod(
                        ServiceCertificationShopInputActivity.this, titleTxt);
                InputMethodUtil.hideInputMethod(
                        ServiceCertificationShopInputActivity.this, nameTxt);

                setResult(RESULT_OK);
                animFinish();
            }
        });

        findViewById(R.id.shop_input_btn).setOnClickListener(this);

        //填写店铺名称与地址信息
        ShopInfo shopInfo= LoginModel.getLoginShopInfo(this);
        if(shopInfo!=null){
            String name= shopInfo.getTitle();
            if(!TextUtils.isEmpty(name)){
                titleTxt.setText(name);
            }
            String addre= shopInfo.getFull_address();
            if(!TextUtils.isEmpty(addre)){
                addressTxt.setText(addre);
            }

        }
    }


    @OnClick(R.id.shop_input_address_layout)
    public void onClickAdd(View view){

    }

    /**
     * Runs its checks in a fixed order and returns true only when all of them pass; only the first
     * failure shows a toast. The address is emoji-filtered but not checked, and an empty shop
     * title is not rejected here.
     */
    public boolean getData() {
        boolean result = false;
        name = StringUtil.filterEmoji(nameTxt.getText().toString().trim());
        title = StringUtil.filterEmoji(titleTxt.getText().toString().trim());
        phone = phoneTxt.getText().toString().trim();
        address = StringUtil.filterEmoji(addressTxt.getText().toString().trim());
        String testName = nameTxt.getText().toString().trim();
        // Emoji are detected by a length drop after filtering: if filterEmoji strips the emoji
        // from "Li😀" (length 4, because the emoji is a surrogate pair) and leaves "Li" (length 2),
        // the name is rejected.
        if (testName!= null && name!=null && testName.length() > name.length()){
            showText("法人名称");
        }else{
            String testName1 = titleTxt.getText().toString().trim();
            if (testName1 != null && title!=null && testName1.length() > title.length()) {
                showText("店铺名称");
            }else{
                if (TextUtils.isEmpty(name)) {
                    T.s(this, "法人名称不能为空");
                } else if (TextUtils.isEmpty(phone)) {
                    T.s(this, "联系电话不能为空");
                }else if (StringUtil.isHave(name) || StringUtil.isHave(title)) {
                    T.s(this, "不能包含特殊符号");
                } else if (phone.length() < 7) {
                    T.s(this, "联系方式不能低于7位");
                }else if (business_license == null) {
                    T.s(this, "请上传营业执照！");
                } else if (door_first_photo == null) {
                    T.s(this, "请上传店铺门头照！");
                } else{
                    result = true;
                }

            }
        }
        return result;
    }

    //提示被过滤的项名称
    public void showText(String name){
        T.s(this, name + "不能包含表情符号");
    }


    /**
     * Starts at 0, so the first tap always gets through.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.shop_input_btn) {
            if (isFastDoubleClick()) {
                return;
            } else {
                onclickBtn();
            }
        }
    }

    /**
     * A tap at t=5000 ms is accepted and stored. A tap at 6500 ms (gap 1500) is rejected and
     * leaves the stored time unchanged, while a tap at 7000 ms (gap 2000) is accepted. A zero or
     * negative gap is not treated as a double tap.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Submission needs valid form data and a shop title from the login data. The title sent is
     * that stored title; the edited title field is only validated.
     */
    public void onclickBtn() {
        if (getData()) {
            if (shopInfo.getTitle() == null) {
                T.s(this, "请到“我的”页面先开通店铺,才能进行实体店认证！");
            } else {
                if (null == dialogLoadingUtil) {
                    // Created once and reused; fuwurenzhengListener dismisses it when the answer
                    // arrives.
                    dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");
                }
                dialogLoadingUtil.show();
                int area_id;
                // A picked address's area id takes precedence over the shop's stored area id.
                if(addressBean==null){
                    area_id = shopInfo.getArea_id();
                }else{
                    area_id=addressBean.getArea_id();
                }

                mModel.authEntityShop(fuwurenzhengListener,userInfo.getUserId(), shopInfo.getShopId(), shopInfo.getTitle(), area_id, address ,name, phone,business_license, door_first_photo);

            }
        }
    }

    //点击营业执照或门头照弹出选图窗口
    @OnClick({R.id.img_yyzz,R.id.img_dpmtz})
    public void OnclickImg(View v){
        // Records which image view and field the next upload result belongs to: 0 for the licence,
        // 1 for the door photo.
        switch (v.getId()) {
            case R.id.img_yyzz:
                yyzz=0;
                break;
            case R.id.img_dpmtz:
                yyzz=1;
                break;
        }


        // The picker receives this activity as its GetPictureBack, and the chosen image path
        // arrives through getBack.
        getPictureUtil = new ImageUploadGetUrl(this);
        getPictureUtil.showdiaViewwithAspect(this,findViewById(R.id.shop_input_layout),1,1);
    }

    /**
     * The hardware back key closes the screen with RESULT_OK, the same as the title back button.
     */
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
        Log.i("AAAA","想得到收货地址resultCode 是不是11？"+resultCode);

        // Every result goes to the picker first so that it can complete its camera or gallery
        // flow.
        if(getPictureUtil!=null){
            getPictureUtil.onActivityResult(requestCode,resultCode,data);
        }

        //所选地址
        if(resultCode == 11){
            addressBean= (AddressBean) data.getSerializableExtra("addressBean");
            addressTxt.setText(addressBean.getArea_name()+" "+addressBean.getAddress());
        }
    }

    @Override
    public void onBusinessResponse(ServiceCertificationList result) {
        // Also runs for the agreement response, where dismissing is harmless if the dialog is not
        // showing.
        if(dialogLoadingUtil!=null){
            dialogLoadingUtil.dismiss();
        }
        // Dispatches on the result string; any value not listed is ignored silently.
        if (result.getResults() != null) {
            if("agreement_success".equals(result.getResults())) {
                xyTxt.setText(Html.fromHtml(result.getAgreement().getAddAreement()));
                // Lets long agreement HTML scroll inside the TextView.
                xyTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
                Log.i("AAAA","title:"+result.getAgreement().getTitle());
            }
            else if("agreement_error".equals(result.getResults())) {
                T.s(this, "获取协议数据失败，请稍后重试");
            }
            else if("agreement_catch".equals(result.getResults())) {
                T.s(this, "获取协议数据错误，请联系系统管理员");
            }
            else if("conn_error".equals(result.getResults())) {
                T.s(this, getResources().getString(R.string.conn_error));
            }
        }
    }


    //上传图片
    @Override
    public void getBack(String url) {
        // Shows the dialog before the upload; loadImgListener dismisses it.
        if(dialogLoadingUtil==null){
            dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");
        }
        dialogLoadingUtil.show();

        File file=new File(url);
        if(file == null) {
            T.s(this, "图片保存失败");
        }
        else {
            mModel.uploadImg(loadImgListener,file);
        }
    }

    /**
     * Puts the returned URL into business_license or door_first_photo according to yyzz and shows
     * the image in the matching view; failures only show a toast.
     */
    public IBusinessResponseListener<ServiceCertificationList> loadImgListener = new IBusinessResponseListener<ServiceCertificationList>() {
        @Override
        public void onBusinessResponse(ServiceCertificationList result) {
            if (dialogLoadingUtil != null) {
                dialogLoadingUtil.dismiss();
            }
            if (result != null) {
                if("conn_error".equals(result.getResults())) {
                    T.s(ServiceCertificationShopInputActivity.this, getResources().getString(R.string.conn_error));
                }
                else if("loadimg_success".equals(result.getResults())) {
                    //判断是营业执照还是店铺门头照
                    if(yyzz==0){
                        business_license=result.getImgUrl();
                        LoadImageUtil.getmInstance(ServiceCertificationShopInputActivity.this).loadImg(yyzzImg,business_license);
                    }else{
                        door_first_photo=result.getImgUrl();
                        LoadImageUtil.getmInstance(ServiceCertificationShopInputActivity.this).loadImg(dpmtzImg,door_first_photo);
                    }

                }
                else if("loadimg_catch".equals(result.getResults())) {
                    T.s(ServiceCertificationShopInputActivity.this, "获取图片信息失败，请联系系统管理员");
                }
                else if("loadimg_error".equals(result.getResults())) {
                    T.s(ServiceCertificationShopInputActivity.this, "图片上传失败，请稍后重试");
                }
            }
        }
    };

    /**
     * On success returns result code 4 to the caller and closes the screen; on failure the screen
     * stays open so the user can retry.
     */
    public IBusinessResponseListener<ServiceCertificationList> fuwurenzhengListener = new IBusinessResponseListener<ServiceCertificationList>() {
        @Override
        public void onBusinessResponse(ServiceCertificationList result) {
            if (dialogLoadingUtil != null) {
                dialogLoadingUtil.dismiss();
            }
            if (result != null) {
                if("conn_error".equals(result.getResults())) {
                    T.s(ServiceCertificationShopInputActivity.this, getResources().getString(R.string.conn_error));
                }
                else if("authEntityShop_success".equals(result.getResults())) {
                    T.s(ServiceCertificationShopInputActivity.this, "实体店认证申请成功");
                    Intent intent=new Intent();
                    setResult(4,intent);
                    animFinish();
                }
                else if("authEntityShop_error".equals(result.getResults())) {
                    T.s(ServiceCertificationShopInputActivity.this, "实体店认证申请失败");
                }
                else if("authEntityShop_catch".equals(result.getResults())) {
                    T.s(ServiceCertificationShopInputActivity.this, "解析失败");
                }
            }
        }
    };


}
