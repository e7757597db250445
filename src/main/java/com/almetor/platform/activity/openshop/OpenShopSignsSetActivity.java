/*
 * Lets the logged-in shop replace its sign image: pick and crop a picture at 3:2, upload it, then
 * save the uploaded reference as the shop's photo path. addPicture builds an ImageUploadGetUrl and
 * shows its picker, onActivityResult forwards results to it, and getBack receives the local file
 * and uploads it through openShopModel with pushImgListener. That listener stores the upload reply
 * in murl and in ShopInfo, then sends a field "5" update. The update's reply comes to
 * onBusinessResponse because the activity registered itself on the model. The loading dialog is
 * shown for each of the two requests and dismissed when each answers.
 */
package com.almetor.platform.activity.openshop;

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
import com.almetor.platform.model.OpenShopModel;
import com.almetor.platform.util.GetPictureBack;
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

@ActivityFeature(layout = R.layout.activity_shopset_shopsigns_set)
public class OpenShopSignsSetActivity extends MBaseActivity implements
		IBusinessResponseListener<String>, GetPictureBack {
	/**
	 * Request codes for the album picker, chosen by platform version in popItemClickListener.
	 */
	public static final int KITKAT_ABOVE = 11004;
	public static final int KITKAT_LESS = 1003;
	/**
	 * Request code passed with the camera intent.
	 */
	private int returncodecamera = 1001;
	private final int crop_big_picture = 1005;
	@ViewInject(R.id.shopset_shopsigns_set_update_shop_signs)
	private TextView updateTxt;

	@ViewInject(R.id.shopset_shopsigns_img)
	private ImageView signImg;

	private OpenShopModel openShopModel;

	private Integer shop_id;

	private ShopInfo shopInfo;
	private DialogLoadingUtil dialogLoadingUtil;
	private ImageUploadGetUrl getPictureUtil;
	private ChoosePicturePopupWindow menuWindow;
	private Uri myUri;

	private String murl;

	/**
	 * Handles the take-photo and choose-album buttons, first closing menuWindow when it is set.
	 */
	private View.OnClickListener popItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (menuWindow != null) {
				menuWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.pop_take_photo_btn:
				// The camera output Uri is created once and reused on later camera picks.
				if (myUri == null) {
					myUri = ChoosePictures.getOutputMediaFileUri();
				}
				ChoosePictures.Opencamera(OpenShopSignsSetActivity.this, myUri,
						returncodecamera);
				break;
			case R.id.pop_choose_album_btn:
				// the document picker is only available from KitKat (API 19) on
				if (Build.VERSION.SDK_INT < 19) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, KITKAT_LESS);
				} else {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction("android.intent.action.OPEN_DOCUMENT");
					startActivityForResult(intent, KITKAT_ABOVE);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	@TargetApi(16)
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"请稍等...");
		shopInfo = LoginModel.getLoginShopInfo(this);
		// A stored id of 0 leaves shop_id null.
		if (shopInfo.getShopId() != 0) {
			shop_id = shopInfo.getShopId();
		}

		TitleView titleView = new TitleView(this, null);
		titleView
				.getTitleContentTV()
				.setText(
						getResources().getString(R.string.shop_set_shop_sign_set));
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title back button dismisses the loading dialog before returning RESULT_OK
				// with an empty intent.
				dialogLoadingUtil.dismiss();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				animFinish();
			}
		});
		// photo_path may be JSON with a "big" entry or a plain string. A parse failure falls back
		// to the raw value, and nothing is loaded when it is null.
		if (shopInfo.getPhoto_path() != null) {
			try {
				murl = new JSONObject(shopInfo.getPhoto_path()).getString("big");
			} catch (JSONException e) {
				murl = shopInfo.getPhoto_path();
			}
			LoadImageUtil.getmInstance(this).loadImg(signImg, murl);
		}
		openShopModel = new OpenShopModel(this);
		openShopModel.addBusinessResponseListener(this);
	}

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {
	}

	@OnClick({ R.id.shopset_shopsigns_set_update_shop_signs,
			R.id.shopset_shopsigns_img })
	public void addPicture(View view) {
		getPictureUtil = new ImageUploadGetUrl(this);
		// 3 and 2 set the crop aspect ratio for the sign image.
		getPictureUtil.showdiaViewwithAspect(this, findViewById(R.id.activity_shopset_shopsigne_set_id), 3,
				2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (getPictureUtil != null) {
			getPictureUtil.onActivityResult(requestCode, resultCode, result);
		}
	}
	@Override
	public void onBusinessResponse(String result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if ("conn_error".equals(result)) {
			com.almetor.platform.util.T
					.s(this, getResources().getString(R.string.conn_error));
		} else if ("success".equals(result)) {
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.open_shop_set_success));
			// On success a non-null murl is persisted through LoginModel, then parsed back to its
			// "big" entry and shown with provide_img_de as the placeholder.
			if (murl != null) {
				shopInfo.setPhoto_path(murl);
				LoginModel.updateShopInfo(context, shopInfo);
				try {
					murl = new JSONObject(shopInfo.getPhoto_path())
							.getString("big");
				} catch (JSONException e) {
					murl = shopInfo.getPhoto_path();
				}
				Drawable drawable  = context.getResources().getDrawable(R.drawable.provide_img_de);
				new LoadImageUtil().loadImg2(signImg, murl, drawable);
			}
		} else {
			// Any result other than "conn_error" or "success" shows the generic failure message.
			com.almetor.platform.util.T.s(this, getResources().getString(
					R.string.open_shop_set_error));
		}
	}

	public IBusinessResponseListener<String> pushImgListener = new IBusinessResponseListener<String>() {

		@Override
		public void onBusinessResponse(String result) {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			if ("conn_error".equals(result)) {
				com.almetor.platform.util.T.s(context, "连接服务器失败，请检查网络后重试");
			} else if ("error".equals(result)) {
				com.almetor.platform.util.T.s(context, "上传图片失败，请稍后重试");
			} else {
				// ShopInfo takes the upload reply before the server confirms the update.
				// LoginModel persists it only after a "success" reply in onBusinessResponse.
				murl = result;
				dialogLoadingUtil.show();
				shopInfo.setPhoto_path(murl);
				openShopModel.updateShopInfo(shop_id, "5", murl);
			}
		}
	};
	@Override
	public void getBack(String path) {
		// The dialog opened here is dismissed by pushImgListener.
		dialogLoadingUtil.show();
		File imageFile = new File(path);
		if (imageFile == null) {
			com.almetor.platform.util.T.s(this, "图片保存失败");
		} else {
			openShopModel.uploadImg(pushImgListener, imageFile);
		}
	}

}
