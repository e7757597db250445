/*
 * Shows the shop's current logo and replaces it in two server steps. A click opens
 * ImageUploadGetUrl's picker with a 1:1 aspect, and its results are forwarded from
 * onActivityResult. getBack, the GetPictureBack callback, gets a local file path and uploads it to
 * pushImgListener. pushImgListener treats any response other than the error strings as the
 * uploaded image value and sends it as update type "6". onBusinessResponse then saves that value
 * into the shop info and reloads the image. A stored logo is either JSON with a "thumb" field or a
 * plain URL.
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
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.GetPictureBack;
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
 * 门店logo设置
 */
@ActivityFeature(layout=R.layout.activity_shopset_shoplogo_set)
public class ShopLogoSetActivity extends MBaseActivity implements
		IBusinessResponseListener<String>, GetPictureBack {

	//选相册
	public static final int KITKAT_LESS = 1003;		// Android 4.4以下
	/**
	 * Request codes for the album picker, chosen by Android version in popItemClickListener.
	 */
	public static final int KITKAT_ABOVE = 11004;	// Android 4.4以上

	/**
	 * Request code for the camera capture started from the popup menu.
	 */
	private int returncodecamera = 1001;
	private final int crop_big_picture = 1005;

	// 门店logo
	@ViewInject(R.id.shopset_shoplogo_img)
	private ImageView signImg;

	// 修改门店logo
	@ViewInject(R.id.shopset_shoplogo_set_update_shop_logo)
	private TextView updateTxt;

	/**
	 * Holds the URL shown in signImg, and for a moment holds the raw upload response between the
	 * upload and the update request.
	 */
	private String murl;
	private ShopInfo shopInfo;
	private Integer shop_id;
	private ShopSetModel shopSetModel;
	private DialogLoadingUtil dialogLoadingUtil;
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"请稍等...");

		shopInfo = LoginModel.getLoginShopInfo(this);

		// shopInfo is used without a null check here, so a logged-in shop record is required.
		shop_id = shopInfo.getShopId();
		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(
				getResources().getString(R.string.shop_set_shop_logo_set));
		// 返回键
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Closes any loading dialog before finishing; this path reports RESULT_OK while
				// the hardware key reports -2.
				dialogLoadingUtil.dismiss();
				setResult(RESULT_OK);
				animFinish();
			}
		});

		// 门店logo
		try {
			// A non-JSON logo string, or JSON without "thumb", throws JSONException, and the raw
			// string is then used as the URL; a null logo leaves murl null.
			if (shopInfo.getShop_logo() != null) {
				JSONObject imgJson = new JSONObject(shopInfo.getShop_logo());
				murl = imgJson.getString("thumb");
			}			
		} catch (JSONException e) {
			murl = shopInfo.getShop_logo();
		}
		LoadImageUtil.getmInstance(ShopLogoSetActivity.this).loadImg(signImg,murl);

		shopSetModel = new ShopSetModel(this);
		shopSetModel.addBusinessResponseListener(this);
	}

	public void getData() {
		shop_id = 1;

	}

	/**
	 * 设置门店logo
	 * 
	 * @param view
	 */
	ImageUploadGetUrl getPictureUtil;

	/**
	 * The text and the image both open the picker; the two 1 arguments ask for a square crop.
	 */
	@OnClick({ R.id.shopset_shoplogo_set_update_shop_logo,
			R.id.shopset_shoplogo_set_update_img_src })
	public void addPicture(View view) {
		// A new helper per click; onActivityResult forwards results only to the latest one.
		getPictureUtil = new ImageUploadGetUrl(ShopLogoSetActivity.this);
		// 方法：传入显示基准的父布局
		getPictureUtil
				.showdiaViewwithAspect(
						ShopLogoSetActivity.this,
						findViewById(R.id.activity_shopset_shoplogo_set_id),
						1, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any click go only to the superclass.
		if (getPictureUtil != null) {
			getPictureUtil.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void getBack1(String murl) {
		if (murl != null) {
			//上传至服务器
			dialogLoadingUtil.show();
			shopSetModel.uploadImg(pushImgListener, new File(murl));
		} else {
			T.s(ShopLogoSetActivity.this, "图片保存失败");
		}
	}
	
	/**
	 * Upload replies come here, while the later update reply goes to onBusinessResponse, which was
	 * registered in initialize.
	 */
	public IBusinessResponseListener<String> pushImgListener = new IBusinessResponseListener<String>() {

		@Override
		public void onBusinessResponse(String response) {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			// A null response only closes the dialog.
			if (response != null) {
				if ("conn_error".equals(response)) {
					T.s(ShopLogoSetActivity.this,
							getResources().getString(R.string.conn_error));
				} else if ("error".equals(response)) {
					T.s(ShopLogoSetActivity.this,
							"图片上传失败，请检查网络或稍后重试");
				} else {
					T.s(context, getResources()
							.getString(R.string.img_success));
					
					//发送至服务器修改
					murl = response;
					// Shown again because the update request follows right after the dismissed
					// upload.
					dialogLoadingUtil.show();
					
					shopSetModel.updateShopInfo(shop_id, "6", murl.toString());
				}
			}
		}
	};

	@Override
	public void onBusinessResponse(String response) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		// Unlike the address screen, any reply other than "success" or "error", null included,
		// shows the connection-error message.
		if ("success".equals(response)) {
			T.s(ShopLogoSetActivity.this, getResources()
					.getString(R.string.open_shop_set_success));
			// 保存到数据库
			if(murl != null){
				// Stores the raw upload value, then parses it for "thumb" the same way as
				// initialize before reloading with a placeholder drawable.
				shopInfo.setShop_logo(murl);
				LoginModel.updateShopInfo(ShopLogoSetActivity.this, shopInfo);
				try {
					JSONObject imgJson = new JSONObject(shopInfo.getShop_logo());
					murl = imgJson.getString("thumb");
				} catch (JSONException e) {
					murl = shopInfo.getShop_logo();
				}
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.provide_img_de);
				new LoadImageUtil().loadImg2(signImg, murl, drawable);
			}
		} else if ("error".equals(response)) {
			T.s(ShopLogoSetActivity.this, getResources()
					.getString(R.string.open_shop_set_error));
		} else {
			T.s(ShopLogoSetActivity.this,
					getResources().getString(R.string.conn_error));
		}
	}

	private ChoosePicturePopupWindow menuWindow;
	/**
	 * Output location that the camera writes the captured photo to.
	 */
	private Uri myUri;


	@Override
	public void onKeydown() {
		setResult(-2);
		animFinish();
	}

	@Override
	public void release() {
		
	}

	/**
	 * 图片回调地址
	 * @param imgUrl
	 */
	@Override
	public void getBack(String imgUrl) {

		// The dialog is shown before the upload starts; pushImgListener dismisses it.
		dialogLoadingUtil.show();
		File file = new File(imgUrl);
		if(file != null){						
			shopSetModel.uploadImg(pushImgListener, file);
		}else {
			T.s(ShopLogoSetActivity.this, "图片保存失败");
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener popItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.pop_take_photo_btn:
				myUri = ChoosePictures.getOutputMediaFileUri();
				ChoosePictures.Opencamera(ShopLogoSetActivity.this, myUri,
						returncodecamera);
				break;
			case R.id.pop_choose_album_btn:
				// Below API 19 the album uses ACTION_GET_CONTENT, and from 19 on it uses
				// ACTION_OPEN_DOCUMENT, each with its own request code.
				if (Build.VERSION.SDK_INT < 19) { // Android 4.4以下版本的处理
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, KITKAT_LESS); // 选相册
				} else { // Android 4.4以上版本的处理
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
					startActivityForResult(intent, KITKAT_ABOVE); // 选相册
				}
				break;
			default:
				break;
			}
		}
	};
}
