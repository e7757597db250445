package com.almetor.platform.widget.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.almetor.platform.R;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.widget.ChoosePicturePopupWindow;

import java.io.File;

/**
 * Gets a picture for the host screen: from the camera or the album (directly, or through the
 * 拍照 / 从相册选择 popup), cropped to an aspect ratio when one is asked for, and hands its local
 * path to GetPictureBack.getBack(). The host forwards its onActivityResult here.
 */
public class ImageUploadGetUrl implements View.OnClickListener {
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_ALBUM_LESS = 1003;
	private static final int REQUEST_ALBUM_ABOVE = 11004;
	private static final int REQUEST_CROP = 1005;

	private Activity activity;
	private GetPictureBack getPictureBack;
	private ChoosePicturePopupWindow menuWindow;
	private Uri cameraUri;
	private File cropFile;
	/** 0 = no crop. */
	private int aspectX;
	private int aspectY;

	public ImageUploadGetUrl(Activity activity) {
		this.activity = activity;
	}

	/** Popup 拍照 / 从相册选择 at the bottom of {@code anchor}; the picture is not cropped. */
	public void showdiaView(GetPictureBack getPictureBack, View anchor) {
		showdiaViewwithAspect(getPictureBack, anchor, 0, 0);
	}

	/** Popup 拍照 / 从相册选择; the picture is then cropped to aspectX:aspectY. */
	public void showdiaViewwithAspect(GetPictureBack getPictureBack, View anchor, int aspectX, int aspectY) {
		this.getPictureBack = getPictureBack;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		menuWindow = new ChoosePicturePopupWindow(activity, this);
		menuWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.update();
	}

	/** Takes a photo with the camera. */
	public void showCameraAction(GetPictureBack getPictureBack) {
		this.getPictureBack = getPictureBack;
		cameraUri = ChoosePictures.getOutputMediaFileUri();
		ChoosePictures.Opencamera(activity, cameraUri, REQUEST_CAMERA);
	}

	/** Picks a picture from the album. */
	public void showSelectAction(GetPictureBack getPictureBack) {
		this.getPictureBack = getPictureBack;
		Intent intent = new Intent();
		intent.setType("image/*");
		try {
			if (Build.VERSION.SDK_INT < 19) {
				intent.setAction(Intent.ACTION_GET_CONTENT);
				activity.startActivityForResult(intent, REQUEST_ALBUM_LESS);
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				activity.startActivityForResult(intent, REQUEST_ALBUM_ABOVE);
			}
		} catch (Exception e) {
			Toast.makeText(activity, "无法打开相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.pop_take_photo_btn:
			showCameraAction(getPictureBack);
			break;
		case R.id.pop_choose_album_btn:
			showSelectAction(getPictureBack);
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			File photo = ChoosePictures.getFileFromUri(cameraUri);
			if (photo != null && photo.exists() && photo.length() > 0) {
				picked(photo.getAbsolutePath());
			}
			break;
		case REQUEST_ALBUM_LESS:
			picked(ChoosePictures.selectImage(activity, data));
			break;
		case REQUEST_ALBUM_ABOVE:
			picked(data == null ? null : ChoosePictures.getPath(activity, data.getData()));
			break;
		case REQUEST_CROP:
			if (cropFile != null && cropFile.exists() && cropFile.length() > 0) {
				getPictureBack.getBack(cropFile.getAbsolutePath());
			}
			break;
		default:
			break;
		}
	}

	private void picked(String path) {
		if (path == null || !new File(path).exists()) {
			Toast.makeText(activity, "图片获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (aspectX <= 0 || aspectY <= 0) {
			getPictureBack.getBack(path);
			return;
		}
		cropFile = new File(ChoosePictures.getOutputMediaFileUri().getPath().replace("IMG_", "CROP_"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			// No crop screen on this device: the whole picture is used.
			getPictureBack.getBack(path);
			return;
		}
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
