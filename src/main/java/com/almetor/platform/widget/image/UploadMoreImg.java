/*
 * Manages a row of five image slots inside a given view: it lets the user take a photo or pick one
 * from the gallery, uploads that file through FileModel, and shows the returned thumbnail in the
 * first free slot. Picks start in the popup listener, come back through onActivityResult (which
 * the host Activity must forward), and finish in success or errorMsg. Uploaded beans are held both
 * in arraylistFile, in upload order, and in hashmap, keyed by slot number 1 to 5. After each
 * upload or delete, the caller's GetBack gets a Message carrying tag and the joined path string.
 * showFileImg is a separate display mode that loads URLs into the slots and opens a full-screen
 * preview on tap.
 */
package com.almetor.platform.widget.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.almetor.platform.R;
import com.almetor.platform.activity.image.ImageMoreActivity;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.model.FileModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.GetBack;
import com.almetor.platform.util.L;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.ChoosePicturePopupWindow;
import com.almetor.platform.widget.DialogLoadingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多图上传
 */
public class UploadMoreImg implements IRequestBasetListener,OnClickListener{
	private Activity activity;
	private FileModel fileModel;
	private View getView;
	private DialogLoadingUtil dialogLoadingUtil;
	private ImageView iv_01,iv_02,iv_03,iv_04,iv_05;
	private ImageView iv_d_01,iv_d_02,iv_d_03,iv_d_04,iv_d_05;
	private ChoosePicturePopupWindow menuWindow; // 弹出框
	
	private FrameLayout fl_01,fl_02,fl_03,fl_04,fl_05;
	private ImageButton icon_addpu_zx;
	
	/** 拍照返回码 */
	private int returncodecamera = 1001;
	private Uri myUri;
	/**
	 * Beans in the order they were uploaded. getPhoto_path joins this list, and delFileImg removes
	 * from it.
	 */
	private ArrayList<FileUtilBean> arraylistFile;
	/**
	 * Maps slot number (1 to 5) to the bean shown there. success scans it to find the first free
	 * slot.
	 */
	private HashMap<Integer, FileUtilBean> hashmap;
	private GetBack getBack;
	/**
	 * Sent back as Message.what, so one GetBack can tell several UploadMoreImg instances apart.
	 */
	private int tag;
	
	private View showvi;
	
	/**
	 * URLs loaded by showFileImg. The slot taps in onClick use this list, not the uploaded beans.
	 */
	ArrayList<String> arraylist=new ArrayList<String>();

	private OnClickListener popItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Dismisses the popup first so it does not stay over the camera or gallery screen.
			if (activity != null) {
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				switch (view.getId()) {
				case R.id.pop_take_photo_btn:
					// Stored in a field because the camera writes to this URI, and
					// onActivityResult reads the file back from it.
					myUri = ChoosePictures.getOutputMediaFileUri();
					ChoosePictures.Opencamera(activity, myUri, returncodecamera);
					break;
				case R.id.pop_choose_album_btn:
					try {
						// Below API 19 the picker is ACTION_GET_CONTENT. From API 19 it is
						// ACTION_OPEN_DOCUMENT. The request code tells onActivityResult which path
						// resolver to use for the returned data.
						if(Build.VERSION.SDK_INT < 19) {  
							Intent intent=new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							activity.startActivityForResult(intent, KITKAT_LESS);
						}else{
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
							activity.startActivityForResult(intent, KITKAT_ABOVE);
						}
					} catch (Exception e) {
						T.s(activity, "无法打开相册");
					}
					break;

				default:
					break;
				}
			}
		}

	};
	
	/**
	 * The list and map passed in are stored as they are, not copied, so later changes are seen by
	 * the caller. A null argument is replaced with an empty collection.
	 */
	public UploadMoreImg(Activity activity,View v1,
			View getView,GetBack getBack,
			int tag,
			ArrayList<FileUtilBean> arraylistFile,
			HashMap<Integer, FileUtilBean> hashmap){
		
		this.activity = activity;
		this.showvi = v1;
		fileModel = new FileModel(activity, this);
		this.getBack = getBack;
		this.getView= getView;
		this.tag=tag;
		this.arraylistFile=arraylistFile; 	
		this.hashmap=hashmap;
		if(arraylistFile==null){
			this.arraylistFile=new ArrayList<FileUtilBean>(); 
		}
		if(hashmap==null){
			this.hashmap=new HashMap<Integer, FileUtilBean>();
		}
		init();
	}
	/**
	 * This constructor sets only activity and view, so it suits the showFileImg display mode.
	 */
	public UploadMoreImg(Activity activity, View getView) {
		this.activity = activity;
		this.getView = getView;
		init();
	}
	/**
	 * Binds the five frames, images and delete icons from getView, which must contain all these
	 * ids. Image taps open the preview and delete-icon taps remove that slot.
	 */
	private void init() {
		fl_01 = (FrameLayout) getView.findViewById(R.id.fl_01);
	    fl_02 = (FrameLayout) getView.findViewById(R.id.fl_02);
		fl_03 = (FrameLayout) getView.findViewById(R.id.fl_03);
		fl_04 = (FrameLayout) getView.findViewById(R.id.fl_04);
		fl_05 = (FrameLayout) getView.findViewById(R.id.fl_05);
		iv_01 = (ImageView) getView.findViewById(R.id.iv_01);
		iv_02 = (ImageView) getView.findViewById(R.id.iv_02);
		iv_03 = (ImageView) getView.findViewById(R.id.iv_03);
		iv_04 = (ImageView) getView.findViewById(R.id.iv_04);
		iv_05 = (ImageView) getView.findViewById(R.id.iv_05);
		
		iv_d_01 = (ImageView) getView.findViewById(R.id.iv_d_01);
		iv_d_02 = (ImageView) getView.findViewById(R.id.iv_d_02);
		iv_d_03 = (ImageView) getView.findViewById(R.id.iv_d_03);
		iv_d_04 = (ImageView) getView.findViewById(R.id.iv_d_04);
		iv_d_05 = (ImageView) getView.findViewById(R.id.iv_d_05);
		
		iv_d_01.setOnClickListener(this);
		iv_d_02.setOnClickListener(this);
		iv_d_03.setOnClickListener(this);
		iv_d_04.setOnClickListener(this);
		iv_d_05.setOnClickListener(this);
		iv_01.setOnClickListener(this);
		iv_02.setOnClickListener(this);
		iv_03.setOnClickListener(this);
		iv_04.setOnClickListener(this);
		iv_05.setOnClickListener(this);
		
		icon_addpu_zx = (ImageButton) getView.findViewById(R.id.icon_addpu_zx);
	}

	/**
	 * 拍照弹出框
	 * */
	public void addShowImgPop() {
		// Hides the soft keyboard before the popup shows. Any exception, such as having no focused
		// view, is swallowed so the popup still opens.
		try{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    boolean isOpen=imm.isActive();
	    if (isOpen) {//如果开启
		    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
	    }
		}catch(Exception e){
			
		}
		
		menuWindow = new ChoosePicturePopupWindow(activity, popItemClickListener);
		// Anchored on showvi at the bottom center of the window.
		menuWindow.showAtLocation(showvi, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.update();
		
	}

	
	/** 相册请求码 (API 19以下) */
	public static final int KITKAT_LESS = 1003;
	/** 相册请求码 (API 19及以上) */
	public static final int KITKAT_ABOVE = 11004;
	
	/**
	 * 拼接图片地址
	 * */
	public String getPhoto_path(){
		// Returns "" for an empty list. Otherwise it wraps the data strings in brackets, e.g.
		// beans with A and B give "[A,B]": the loop builds "[A,B," and substring drops the
		// trailing comma.
		String photo_path="";
		if(arraylistFile.size()==0){}
		else{
			photo_path="[";
		for (FileUtilBean fub : arraylistFile) {
			photo_path=photo_path+fub.getDataStr()+",";
			
		}
		photo_path=photo_path.substring(0, photo_path.length()-1);
		photo_path=photo_path+"]";
		}
		return photo_path;
	}
	
	
	/**
	 * 拍照/相册回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Case 1001 is the camera code, the same value as returncodecamera. Each branch shows a
		// loading dialog before uploading, and success or errorMsg later dismisses it.
		switch (requestCode) {
		/** 拍照返回 */
		case 1001:
			// Null if the camera flow was not started from this instance's popup.
			if (myUri != null) {
				File file = ChoosePictures.getFileFromUri(myUri);
				if (file == null) {
					L.i(activity, "文件上传失败，请重新上传！");
					return;
				}
				dialogLoadingUtil = new DialogLoadingUtil(activity, R.style.MDialog_load, "正在上传");
				dialogLoadingUtil.show();
				fileModel.uploadSupplyImg(file);
			} else {
				T.s(activity, "文件保存失误！");
			}
			break;
		/** 相册返回 (小于API 19)*/
		case KITKAT_LESS:
	        if (data != null) { 
	            // Resolves the gallery result Intent to a file-system path. A null path skips the
	            // upload with no message.
	            String path = ChoosePictures.selectImage(activity, data);
	            if (path != null) {
					File file = new File(path);
					if (file == null) {
						L.i(activity, "文件上传失败，请重新上传！");
						return;
					}
					
					dialogLoadingUtil = new DialogLoadingUtil(activity, R.style.MDialog_load, "正在上传");
					dialogLoadingUtil.show();
					fileModel.uploadSupplyImg(file);
				}
	        }
	        break; 
	     /** 相册返回(大于API 19)  */
	     case KITKAT_ABOVE:
	    	if (data != null) {
	    		Uri uri = data.getData();
	    		// The document URI returned from API 19 on is turned into a path by
	    		// ChoosePictures.getPath.
	    		String path = ChoosePictures.getPath(activity, uri);
	            if (path != null) {
					File file = new File(path);
					if (file == null) {
						L.i(activity, "文件上传失败，请重新上传！");
						return;
					}
					
					dialogLoadingUtil = new DialogLoadingUtil(activity, R.style.MDialog_load, "正在上传");
					dialogLoadingUtil.show();
					fileModel.uploadSupplyImg(file);
				}
    		}
	    	 break;
		default:
			break;
		}
		
	}

    /** 图片上传成功回调  */
	@Override
	public void success(String jsonRsp) {
		// Relies on onActivityResult having created dialogLoadingUtil before the upload started.
		dialogLoadingUtil.dismiss(); 
		int size = 0;
		// Finds the first free slot counting up from 1. With slots 1 and 2 filled, size ends at 2
		// and the new image goes to slot 3. If slot 1 was deleted, size stays 0 and slot 1 is
		// reused.
		while (hashmap.get(size+1) != null) {
			size++;
		}
		FileUtilBean filebean = fileModel.analyzeJson(jsonRsp.toString());
		filebean.setIndex(size+1);
		arraylistFile.add(filebean);
		setFileImg(size+1, filebean);
		// Once all five slots hold images, the add button is hidden.
		if (hashmap.size() >= 5) {
			icon_addpu_zx.setVisibility(View.GONE);
		}
		
		String uri= getPhoto_path();
		Message msg=new Message();
		msg.what=tag;
		msg.obj =uri;
		getBack.getBack(msg, arraylistFile, hashmap);
	}

	@Override
	public void errorMsg(String str, int i) {
		dialogLoadingUtil.dismiss();
		// A message is shown only when it is non-empty. The loading dialog is closed in either
		// case.
		if(TextUtils.isEmpty(str)){
		}else{
			T.s(activity, str);
		}
	}
	
	
	/**
	 * 根据不同的位置显示不同的图片样式
	 * */
	private void setFileImg(int index,FileUtilBean fub){
		// Each case replaces any bean already in that slot, shows its frame and loads the
		// thumbnail. Slot 5 also hides the add button, since no slot is left.
		switch (index) {
		case 1:
			if(hashmap.get(1)!=null){
				hashmap.remove(1);
				
			}
			hashmap.put(1, fub);
			fl_01.setVisibility(View.VISIBLE); 
			LoadImageUtil.getmInstance(activity).loadImg(iv_01, fub.getThumb());
			break;
		case 2:
			if(hashmap.get(2)!=null){
				hashmap.remove(2);
			}
			hashmap.put(2, fub);
			fl_02.setVisibility(View.VISIBLE); 
			LoadImageUtil.getmInstance(activity).loadImg(iv_02, fub.getThumb());
			break;
		case 3:
			if(hashmap.get(3)!=null){
				hashmap.remove(3);
			}
			hashmap.put(3, fub);
			fl_03.setVisibility(View.VISIBLE); 
			LoadImageUtil.getmInstance(activity).loadImg(iv_03, fub.getThumb());
			break;
		case 4:
			if(hashmap.get(4)!=null){
				hashmap.remove(4);
			}
			hashmap.put(4, fub);
			fl_04.setVisibility(View.VISIBLE); 
			LoadImageUtil.getmInstance(activity).loadImg(iv_04, fub.getThumb());
			break;
		case 5:
			if(hashmap.get(5)!=null){
				hashmap.remove(5);
			}
			hashmap.put(5, fub);
			icon_addpu_zx.setVisibility(View.GONE);
			fl_05.setVisibility(View.VISIBLE); 
			LoadImageUtil.getmInstance(activity).loadImg(iv_05, fub.getThumb());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示网络返回图片
	 * */
	public void showFileImg(String imgUrl){
		// Read-only display: delete icons and the add button are hidden.
		iv_d_01.setVisibility(View.GONE);
		iv_d_02.setVisibility(View.GONE);
		iv_d_03.setVisibility(View.GONE);
		iv_d_04.setVisibility(View.GONE);
		iv_d_05.setVisibility(View.GONE);
		icon_addpu_zx.setVisibility(View.GONE);
		
		String[] url=null;
		try{
			// A null imgUrl throws here. The catch leaves url null, and the method returns with no
			// slots shown.
			url=imgUrl.split(",");
		}catch(Exception e){}
		if(url==null){
			return;
		}
		
		 
		// Every URL is added to arraylist for the preview, but only the first five fill slots.
		for (int i = 0; i < url.length; i++) {
			arraylist.add(url[i]);
			switch (i) {
			case 0:
				fl_01.setVisibility(View.VISIBLE); 
				LoadImageUtil.getmInstance(activity).loadImg(iv_01, url[i]);
				break;
			case 1:
				fl_02.setVisibility(View.VISIBLE); 
				LoadImageUtil.getmInstance(activity).loadImg(iv_02, url[i]);
				break;
			case 2:
				fl_03.setVisibility(View.VISIBLE); 
				LoadImageUtil.getmInstance(activity).loadImg(iv_03, url[i]);
				break;
			case 3:
				fl_04.setVisibility(View.VISIBLE); 
				LoadImageUtil.getmInstance(activity).loadImg(iv_04, url[i]);
				break;
			case 4:
				fl_05.setVisibility(View.VISIBLE); 
				LoadImageUtil.getmInstance(activity).loadImg(iv_05, url[i]);
				break;
			default:
				break;
			}
			
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each slot passes its zero-based index and the URL list to ImageMoreActivity. Slots 1 to
		// 4 open it when any URL is loaded. Slot 5 opens it only when more than four URLs are
		// loaded.
		case R.id.iv_01:
			if(arraylist.size()>0){
				Intent intent=new Intent(activity,ImageMoreActivity.class);
				intent.putExtra("index", 0);
				intent.putExtra("arraylist", arraylist);
				activity.startActivity(intent);
			}
			break;
		case R.id.iv_02:
			if(arraylist.size()>0){
				Intent intent=new Intent(activity,ImageMoreActivity.class);
				intent.putExtra("index", 1);
				intent.putExtra("arraylist", arraylist);
				activity.startActivity(intent);
			}
			break;
		case R.id.iv_03:
			if(arraylist.size()>0){
				Intent intent=new Intent(activity,ImageMoreActivity.class);
				intent.putExtra("index", 2);
				intent.putExtra("arraylist", arraylist);
				activity.startActivity(intent);
			}
			break;
		case R.id.iv_04:
			if(arraylist.size()>0){
				Intent intent=new Intent(activity,ImageMoreActivity.class);
				intent.putExtra("index", 3);
				intent.putExtra("arraylist", arraylist);
				activity.startActivity(intent);
			}
			break;
		case R.id.iv_05:
			if(arraylist.size()>4){
				Intent intent=new Intent(activity,ImageMoreActivity.class);
				intent.putExtra("index", 4);
				intent.putExtra("arraylist", arraylist);
				activity.startActivity(intent);
			}
			break;
		case R.id.iv_d_01:
			delFileImg(1);
			break;
		case R.id.iv_d_02:
			delFileImg(2);
			break;
		case R.id.iv_d_03:
			delFileImg(3);
			break;
		case R.id.iv_d_04:
			delFileImg(4);
			break;
		case R.id.iv_d_05:
			delFileImg(5);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据不同的位置删除不同的图片样式
	 * */
	private void delFileImg(int index){ 
		// The bean is looked up through the map before the map entry is removed. Removing the map
		// entry first would leave the list entry in place.
		arraylistFile.remove(hashmap.get(index));
		hashmap.remove(index);
		
		// A slot has just been freed, so adding is possible again.
		icon_addpu_zx.setVisibility(View.VISIBLE);
		switch (index) {
		case 1: 
			fl_01.setVisibility(View.GONE); 
			break;
		case 2: 
			fl_02.setVisibility(View.GONE); 
			break;
		case 3: 
			fl_03.setVisibility(View.GONE); 
			break;
		case 4: 
			fl_04.setVisibility(View.GONE); 
			break;
		case 5: 
			fl_05.setVisibility(View.GONE); 
			break;
		default:
			break;
		}
		
		// The rebuilt path string and both collections go to delBack, so the caller's copy matches
		// the slots left.
		String uri= getPhoto_path();
		Message msg=new Message();
		msg.what=tag;
		msg.obj =uri;
		getBack.delBack(msg, arraylistFile, hashmap);
	}
	
}
