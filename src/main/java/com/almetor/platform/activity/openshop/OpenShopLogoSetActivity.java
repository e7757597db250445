/*
 * Lets the logged-in shop pick a new logo, crop it square, upload it and save the uploaded
 * reference as the shop logo. addPicture opens the picker through an ImageUploadGetUrl,
 * onActivityResult forwards picker results to it, and getBack receives the saved local file and
 * uploads it through shopSetModel with pushImgListener. A successful upload puts the reply in murl
 * and sends a shop-info update. That update's reply reaches onBusinessResponse because the
 * activity registered itself as the model's listener. murl is shared across these steps: first the
 * displayed thumbnail, then the upload reply, then the thumbnail again.
 */
package com.almetor.platform.activity.openshop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.ImageUploadGetUrl;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@ActivityFeature(layout = R.layout.activity_shopset_shoplogo_set)
public class OpenShopLogoSetActivity extends MBaseActivity implements
		IBusinessResponseListener<String>, GetPictureBack {

	@ViewInject(R.id.shopset_shoplogo_set_update_shop_logo)
	private TextView updateTxt;

	@ViewInject(R.id.shopset_shoplogo_img)
	private ImageView signImg;

	private ShopSetModel shopSetModel;

	private Integer shop_id;

	private ShopInfo shopInfo;
	private DialogLoadingUtil dialogLoadingUtil;
	private String murl;
	private ImageUploadGetUrl getPictureUtil;
	@Override
	@TargetApi(16)
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"请稍等...");
		shopInfo = LoginModel.getLoginShopInfo(this);
		shop_id = shopInfo.getShopId();
		TitleView titleView = new TitleView(this, null);
		titleView
				.getTitleContentTV()
				.setText(
						getResources().getString(R.string.shop_set_shop_logo_set));
		// shop_logo may be JSON with a "thumb" entry or a plain string. A parse failure falls back
		// to the raw string, and a null logo leaves murl null before loading.
		try {
			if (shopInfo.getShop_logo() != null) {
				murl = new JSONObject(shopInfo.getShop_logo())
						.getString("thumb");
			}
		} catch (JSONException e) {
			murl = shopInfo.getShop_logo();
		}
		LoadImageUtil.getmInstance(this).loadImg(signImg, murl);
		shopSetModel = new ShopSetModel(this);
		shopSetModel.addBusinessResponseListener(this);
	}

	public void getData() {
		shop_id = 1;
	}

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {
	}

	@OnClick({ R.id.shopset_shoplogo_set_update_shop_logo, R.id.shopset_shoplogo_img })
	public void addPicture(View view) {
		getPictureUtil = new ImageUploadGetUrl(this);
		// The last two arguments give a 1:1 crop, so the logo is square. The utility is kept in
		// the field so onActivityResult can forward results to it.
		getPictureUtil.showdiaViewwithAspect(this, findViewById(R.id.activity_shopset_shoplogo_set_id), 1,
				1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Results that arrive before the first click go only to super, since no picker utility
		// exists yet.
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
			// A non-null murl is written into the cached ShopInfo and persisted through
			// LoginModel. It is then parsed back to its "thumb" entry for display, with
			// provide_img_de as the placeholder.
			if (murl != null) {
				shopInfo.setShop_logo(murl);
				LoginModel.updateShopInfo(context, shopInfo);
				try {
					murl = new JSONObject(shopInfo.getShop_logo())
							.getString("thumb");
				} catch (JSONException e) {
					murl = shopInfo.getShop_logo();
				}
				Drawable drawable  = context.getResources().getDrawable(R.drawable.provide_img_de);
				new LoadImageUtil().loadImg2(signImg, murl, drawable);
			}
		} else {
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
				com.almetor.platform.util.T.s(context, getResources()
						.getString(R.string.img_success));
				// The upload reply becomes the new logo value. The dialog is reopened because the
				// update is a second request, answered in onBusinessResponse.
				murl = result;
				dialogLoadingUtil.show();
				shopSetModel.updateShopInfo(shop_id, "6", murl.toString());
			}
		}
	};
	@Override
	public void getBack(String path) {
		// The dialog shown here is dismissed by pushImgListener when the upload answers.
		dialogLoadingUtil.show();
		File imageFile = new File(path);
		if (imageFile == null) {
			com.almetor.platform.util.T.s(this, "图片保存失败");
		} else {
			shopSetModel.uploadImg(pushImgListener, imageFile);
		}
	}

}
