/*
 * Lets the shop replace its sign image. initialize shows the current image from the stored shop
 * info. Tapping the picture or the edit control opens ImageUploadGetUrl's chooser with a 3:2
 * aspect, and onActivityResult forwards results to it. getBack receives a local image path and
 * uploads it through pushImgListener. When the upload returns a URL, that listener sends it with
 * code "5" through updateShopInfo. onBusinessResponse then stores the URL in LoginModel and
 * reloads the image.
 */
package com.almetor.platform.activity.setting.shopset;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.ChoosePicturePopupWindow;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.ChoosePictures;
import com.almetor.platform.widget.image.ImageUploadGetUrl;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 概述：店铺店铺店招设置
 */
@ActivityFeature(layout = R.layout.activity_shopset_shopsigns_set)
public class ShopSignsSetActivity extends MBaseActivity
        implements IBusinessResponseListener<String>, GetPictureBack{

    @ViewInject(R.id.shopset_shopsigns_set_update_shop_signs)
    private TextView updateTxt;

    @ViewInject(R.id.shopset_shopsigns_img)
    private ImageView signImg;

    private ShopInfo shopInfo;

    private DialogLoadingUtil dialogLoadingUtil;

    private ShopSetModel shopSetModel;

    private Integer shop_id;

    /**
     * URL of the image to display. At start it is the "big" entry of a JSON photo_path or the raw
     * path; after an upload it is the server's reply.
     */
    private String murl;

    //照相res码
    private int returncodecamera = 1001;

    //4.4以下
    public static final int KITKAT_LESS = 1003;
    //4.4以上
    public static final int KITKAT_ABOVE = 11004;

    //裁剪大图
    private final int crop_big_picture = 1005;

    /**
     * Camera output location, created on the first camera pick and then reused for later ones.
     */
    private Uri myUri;

    private ChoosePicturePopupWindow menuWindow;

    private ImageUploadGetUrl getPictureUtil;

    private String uri;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initialize() {
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...");

        shopInfo = LoginModel.getLoginShopInfo(this);
        shop_id = shopInfo.getShopId();

        com.almetor.platform.activity.common.TitleView titleView =
                new com.almetor.platform.activity.common.TitleView(this, null);
        titleView.getTitleContentTV().setText(getResources().getString(R.string.shop_set_shop_sign_set));
        //返回键
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK);
                animFinish();
            }
        });
        S.o( "shopSignsSetActivity"+shopInfo.toString());
        if(shopInfo.getPhoto_path()!=null) {
            // photo_path may be a JSON object or a plain string. For {"big":"a.jpg"} murl becomes
            // "a.jpg"; for "a.jpg" parsing throws and the catch keeps "a.jpg" as-is.
            try {
                murl = new JSONObject(shopInfo.getPhoto_path()).getString("big");
            } catch (JSONException e) {
                murl = shopInfo.getPhoto_path();
            }
        }
        // de is handed to loadImg2 with murl, which is still null here when photo_path was null.
        Drawable de = context.getResources().getDrawable(R.drawable.provide_img_de);
        LoadImageUtil loadimg = new LoadImageUtil();
        loadimg.loadImg2(signImg, murl,de);

        shopSetModel = new ShopSetModel(this);
        shopSetModel.addBusinessResponseListener(this);

    }

    @OnClick(R.id.shopset_phone_set_finish_set)
    public void Onclick(View v) {
        // Sends code "5" with an empty value without showing the dialog. onBusinessResponse only
        // rewrites the stored image if murl is non-null.
        shopSetModel.updateShopInfo(shop_id,"5","");
    }

    @OnClick({R.id.shopset_picture_edit, R.id.shopset_shopsigns_img})
    public void addPicture(View view) {
        // A fresh helper is created on every tap and kept in a field so that onActivityResult
        // forwards results to the latest one.
        getPictureUtil=new ImageUploadGetUrl(ShopSignsSetActivity.this);
        getPictureUtil.showdiaViewwithAspect(this, findViewById(R.id.activity_shopset_shopsigne_set_id),3,2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first tap getPictureUtil is null, so results are passed only to super.
        if(getPictureUtil!=null) {
            getPictureUtil.onActivityResult(requestCode, resultCode,data);
        }
    }

    /**
     * Builds a crop request at 3:2 with a 600x400 output matching that ratio. return-data asks for
     * the cropped bitmap in the result intent.
     */
    private void startPhotoZoom(Uri uri,int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // 人脸识别
        startActivityForResult(intent, requestCode);

    }

    @Override
    public void release() {

    }

    @Override
    public void onBusinessResponse(String result) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }

        // "conn_error" and "success" are recognised; any other reply, including null, gets the
        // generic failure message.
        if ("conn_error".equals(result)) {
            T.s(this, "连接服务器失败，请检查网络后重试");
        } else if ("success".equals(result)) {
            T.s(this, getResources().getString(R.string.open_shop_set_success));
            
            if(murl!=null){
                // Replaces photo_path with the plain URL. The JSON parse below then usually throws
                // and keeps murl unchanged, e.g. "x.jpg" stays "x.jpg", unless the server returned
                // a JSON object with "big".
                shopInfo.setPhoto_path(murl);
                LoginModel.updateShopInfo(this,shopInfo);
                try {
                    murl = new JSONObject(shopInfo.getPhoto_path()).getString("big");
                }catch (JSONException e){
                    murl = shopInfo.getPhoto_path();
                }
                LoadImageUtil.getmInstance(this).loadImg(signImg,murl);
            }
        } else {
            T.s(this, getResources().getString(R.string.open_shop_set_error));
        }
    }

    @Override
    public void onKeydown() {
        // Returns -2 with no intent, so ShopSetActivity does not reload.
        dialogLoadingUtil.dismiss();
        setResult(-2);
        animFinish();
    }

    /**
     * Upload replies come here rather than to the activity's own listener, so an upload URL is
     * never mistaken for the result of updateShopInfo.
     */
    public IBusinessResponseListener<String> pushImgListener = new IBusinessResponseListener<String>() {
        @Override
        public void onBusinessResponse(String result) {

            if(dialogLoadingUtil!=null){
                dialogLoadingUtil.dismiss();
            }

            if ("conn_error".equals(result)) {
                T.s(ShopSignsSetActivity.this, "连接服务器失败，请检查网络后重试");
            } else if("error".equals(result)){
                T.s(ShopSignsSetActivity.this, "上传图片失败，请稍后重试");
            }else{
                T.s(ShopSignsSetActivity.this.context,
                        ShopSignsSetActivity.this.getResources().getString(R.string.img_success));
                // Any reply other than the two error strings is treated as the uploaded image's
                // URL.
                murl =result;

                // Shown again because it was dismissed above; onBusinessResponse closes it after
                // the info update.
                dialogLoadingUtil.show();
                shopSetModel.updateShopInfo(shop_id,"5",murl.toString());
            }
        }
    };

    @Override
    public void getBack(String url) {
        // Shown before the upload starts and dismissed by pushImgListener when the reply arrives.
        dialogLoadingUtil.show();

        File file = new File(url);
        if(file == null){
            T.s(this,"图片保存失败");
        }else{

            shopSetModel.uploadImg(pushImgListener, file );
        }
    }

    /**
     * Closes the popup first. Camera writes to myUri under code 1001. The album uses
     * ACTION_GET_CONTENT with code 1003 below KitKat and ACTION_OPEN_DOCUMENT with code 11004 from
     * KitKat on.
     */
    private View.OnClickListener popItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuWindow != null) {
                menuWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.pop_take_photo_btn://拍照

                    if (myUri == null) {
                        myUri = ChoosePictures.getOutputMediaFileUri();
                    }
                    ChoosePictures.Opencamera(ShopSignsSetActivity.this, myUri, returncodecamera);
                    break;
                case R.id.pop_choose_album_btn://相册
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent getAlbum = new Intent();
                        getAlbum.setType("image/*");
                        getAlbum.setAction(Intent.ACTION_GET_CONTENT);
                        ShopSignsSetActivity.this.startActivityForResult(getAlbum, KITKAT_LESS);
                    } else {
                        Intent getAlbum = new Intent();
                        getAlbum.setType("image/*");
                        getAlbum.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        ShopSignsSetActivity.this.startActivityForResult(getAlbum, KITKAT_ABOVE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
