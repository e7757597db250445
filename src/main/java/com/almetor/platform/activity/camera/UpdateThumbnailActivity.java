/*
 * Lets the user pick and crop a new camera picture, uploads it, then saves the upload result on
 * the camera with a second request, in that order. FileModel and CameraModel both report to this
 * activity's success and errorMsg, so the saving flag tells which request a success belongs to.
 * The picture helper is created on each choice and receives the forwarded activity results; its
 * getBack call starts the upload.
 */
package com.almetor.platform.activity.camera;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.FileModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.ImageUploadGetUrl;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 修改摄像头缩略图（我的摄像头列表里店铺看到的那张图）：选图并裁剪，上传，再作为摄像头的 picpath 保存。
 * 成功后以结果码 3 带回 cameraBean 与 listposition，MyCameraActivity 替换对应的行。
 */
@ActivityFeature(layout = R.layout.activity_update_thumbnail)
public class UpdateThumbnailActivity extends MBaseActivity implements IRequestBasetListener, GetPictureBack {

	/** 摄像头信息修改接口（UPDATECAMERA）里缩略图 picpath 的 key；0-7 已用于名称、公开、密码等 */
	private static final String KEY_PICPATH = "8";

	@ViewInject(R.id.update_thumbnail_img)
	private ImageView thumbnailImg;

	private CameraBean cameraBean;
	private int listposition;
	private ImageUploadGetUrl getPictureUtil;
	private DialogLoadingUtil dialogLoadingUtil;
	private FileModel fileModel;
	private CameraModel cameraModel;
	/** false while the picture is uploading, true while the picpath is being saved */
	private boolean saving;
	/**
	 * The upload's origin value, kept until the save succeeds and then written into cameraBean.
	 */
	private String origin;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		new TitleView(this).getTitleContentTV().setText("修改摄像头缩略图");
		Intent intent = getIntent();
		cameraBean = (CameraBean) intent.getSerializableExtra("cameraBean");
		// A missing extra falls back to row 0, which is passed back unchanged in the result.
		listposition = intent.getIntExtra("listposition", 0);
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "正在上传");
		fileModel = new FileModel(this, this);
		cameraModel = new CameraModel(this, this);
		// Without a bean or a picpath, the layout's own image stays.
		if (cameraBean != null && !TextUtils.isEmpty(cameraBean.getPicpath())) {
			new LoadImageUtil().loadImg2(thumbnailImg, cameraBean.getPicpath(),
					getResources().getDrawable(R.drawable.img_camera));
		}
	}

	@OnClick({ R.id.update_thumbnail_img, R.id.update_thumbnail_choose_btn })
	public void choosePicture(View view) {
		if (cameraBean == null) {
			T.s(context, "摄像头信息有误");
			return;
		}
		getPictureUtil = new ImageUploadGetUrl(this);
		// Passes 4 and 3 as the picker's aspect and anchors its dialog to the page layout.
		getPictureUtil.showdiaViewwithAspect(this, findViewById(R.id.update_thumbnail_layout), 4, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getPictureUtil is set only once a choice has started, so results that arrive before that
		// are not forwarded.
		if (getPictureUtil != null) {
			getPictureUtil.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void getBack(String path) {
		if (TextUtils.isEmpty(path)) {
			T.s(context, "图片保存失败");
			return;
		}
		// Reset for every new picture, so a save that failed earlier does not make the next
		// upload's success be read as the save step.
		saving = false;
		dialogLoadingUtil.show();
		fileModel.uploadSupplyImg(new File(path));
	}

	@Override
	public void success(String jsonRsp) {
		if (!saving) {
			FileUtilBean fileUtilBean = fileModel.analyzeJson(jsonRsp);
			if (fileUtilBean == null) {
				dialogLoadingUtil.dismiss();
				T.s(context, "上传图片失败，请稍后重试");
				return;
			}
			origin = fileUtilBean.getOrigin();
			saving = true;
			// Sends the upload data wrapped in brackets under the picpath key; concatenating with
			// "" turns the camera id into a string.
			cameraModel.upMyCamera(cameraBean.getId() + "", KEY_PICPATH, "[" + fileUtilBean.getDataStr() + "]");
		} else {
			dialogLoadingUtil.dismiss();
			T.s(context, "设置成功");
			// The bean takes origin from the upload, not the bracketed data that was sent, and
			// goes back to the caller with result code 3.
			cameraBean.setPicpath(origin);
			Intent intent = new Intent();
			intent.putExtra("cameraBean", cameraBean);
			intent.putExtra("listposition", listposition);
			setResult(3, intent);
			animFinish();
		}
	}

	@Override
	public void errorMsg(String msg, int code) {
		// Closes the loading dialog after a failure in either step; an empty message shows no
		// toast.
		dialogLoadingUtil.dismiss();
		if (!TextUtils.isEmpty(msg)) {
			T.s(context, msg);
		}
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@Override
	public void release() {
	}
}
