/*
 * Lets the user get an image path either from the camera or from the gallery, and delivers that
 * path through GetPictureBack.getBack. showPicture stores the activity and callback and opens a
 * popup; a button tap closes it and starts either a camera capture (request 1001) or a gallery
 * pick (1003 below API 19, 11004 otherwise). The host activity must pass its own onActivityResult
 * calls to this object, because the path is resolved here from the request code and, for the
 * camera, from myUri. The same instance therefore has to handle both the launch and the result.
 */
package com.almetor.platform.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.almetor.platform.R;
import com.almetor.platform.activity.image.loadimg.util.PickPhotoUtil;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.L;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.ChoosePicturePopupWindow;
import com.almetor.platform.widget.image.ChoosePictures;

import java.io.File;

/**
 * 处理拍照获取图片
 */
public class GetPictureNotCropUtil implements View.OnClickListener {
	/**
	 * Created in showPicture; any click dismisses it before acting.
	 */
	private ChoosePicturePopupWindow menuWindow;
	private Activity activity;
	/**
	 * Request codes; onActivityResult selects its branch by these values alone.
	 */
	private final int returncodecamera = 1001;
	public static final int KITKAT_LESS = 1003;
	public static final int KITKAT_ABOVE = 11004;
	private final int crop_big_picture = 1005;

	private GetPictureBack getPictureBack;

	/**
	 * Camera output target set by photograph; the camera branch reads the file from here, not from
	 * the returned intent.
	 */
	private Uri myUri;
	private Uri myUri2;

	/**
	 * Stores activity and callback first, because the popup's onClick calls photograph and sePhoto
	 * with nulls and they then fall back to these stored values.
	 */
	public void showPicture(Activity activity, View showView,
			GetPictureBack getPictureBack) {
		this.activity = activity;
		this.getPictureBack = getPictureBack;
		// 实例化ChoosePicturePopupWindow
		menuWindow = new ChoosePicturePopupWindow(activity, this);
		// 显示窗口
		menuWindow.showAtLocation(showView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		menuWindow.update();
	}

	/**
	 * resultCode is not read; each branch calls getBack only when the resolved path names a file
	 * that exists.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data1) {
		Uri uritap2=null;
		String imagePath = null;
		File file=null;
		switch (requestCode) {
		case returncodecamera:
			if (null != myUri) {
				uritap2 = myUri;
			} else {
				return;
			}
			if (null == uritap2) {
				return;
			}
			// Resolves the file that the camera was told to write to through myUri.
			file = ChoosePictures.getFileFromUri(uritap2);
			if (file != null && file.exists()) {
				PickPhotoUtil.getInstance().readPictureDegree(
						file.toString());
				getPictureBack.getBack(file.toString());
			}

			break;

		// 4.4 以下版本选择的图片
		case KITKAT_LESS:
			if(data1 == null){
				return;
			}
			// Below API 19 the picked content is resolved to a path by ChoosePictures.selectImage
			// from the whole result intent.
			imagePath = ChoosePictures.selectImage(activity, data1);
			if (imagePath != null) {
				File localFile = new File(imagePath);
				if (localFile == null) {
					L.i(activity, "文件上传失败，请重新上传！");
				} else if (localFile!= null && localFile.exists()) {
					getPictureBack.getBack(imagePath);
				}
			}
			break;

		// 4.4 及以上版本选择的图片
		case KITKAT_ABOVE:
			
			if (data1 != null) {
				// From API 19 the document Uri in the result is turned into a file path by
				// ChoosePictures.getPath.
				Uri originalUri = data1.getData();
				imagePath = (String) ChoosePictures.getPath(activity, originalUri);
				if (imagePath != null) {
					File localFile = new File(imagePath);
					if (localFile == null) {
						L.i(activity, "文件上传失败，请重新上传！");
					} else if (localFile!= null && localFile.exists()) {
						
						getPictureBack.getBack(imagePath);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// 隐藏窗口
		if (menuWindow != null) {
			menuWindow.dismiss();
		}

		// Button ids from the popup layout; other ids only dismiss the popup.
		switch (v.getId()) {
		// 拍照
		case R.id.pop_take_photo_btn:
			// Null arguments keep the activity and callback stored by showPicture.
			photograph(null, null);

			break;

		// 选择图片
		case R.id.pop_choose_album_btn:
			sePhoto(null, null);
			break;
		default:
			break;
		}

	}

	/**
	 * 照相
	 * 
	 */
	public void photograph(Activity activity, GetPictureBack getPictureBack) {

		// Non-null arguments replace the stored ones, so this can also be called directly without
		// showPicture.
		if (getPictureBack != null) {
			this.getPictureBack = getPictureBack;
		}

		if (activity != null) {
			this.activity = activity;
		}
		// The output Uri is generated before the camera starts and kept so onActivityResult can
		// find the photo.
		myUri =  ChoosePictures.getOutputMediaFileUri();
		ChoosePictures.Opencamera(this.activity, myUri, returncodecamera);
	}

	/**
	 * 图片
	 * 
	 */
	public void sePhoto(Activity activity, GetPictureBack getPictureBack) {

		if (getPictureBack != null) {
			this.getPictureBack = getPictureBack;
		}

		if (activity != null) {
			this.activity = activity;
		}
		myUri2 = ChoosePictures.getOutputMediaFileUri();
		// Without mounted external storage only a toast is shown and no picker is started.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this.activity, "暂无外部存储", Toast.LENGTH_SHORT).show();
		} else {
			boolean isSdcardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			if (isSdcardExist) {
				// API 19 is KitKat: older versions use ACTION_GET_CONTENT and newer ones
				// ACTION_OPEN_DOCUMENT, each with its own request code so the result is parsed the
				// matching way.
				if (Build.VERSION.SDK_INT < 19) {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					this.activity.startActivityForResult(intent, KITKAT_LESS);
				} else {
					Intent getAlbum = new Intent();
					getAlbum.setType("image/*");
					getAlbum.setAction(Intent.ACTION_OPEN_DOCUMENT);
					this.activity.startActivityForResult(getAlbum,
							KITKAT_ABOVE);
				}
			} else {
				T.s(this.activity, "对不起，请先插入SD卡");
			}
		}
	}

}
