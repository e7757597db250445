/*
 * Previews one image picked for publishing and lets the user go back, mark it as the main picture,
 * or delete it. The image bean arrives serialized under "PublishImgLoadBean", together with its
 * list "position". Each of the two action buttons ends the activity with its own result code and
 * carries that position back, so the caller can update its own list.
 */
package com.almetor.platform.activity.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.almetor.platform.R;
import com.almetor.platform.activity.publish.PublishProvideActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.PublishImgLoadBean;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.almetor.platform.widget.image.photoview.PhotoView;
import com.almetor.platform.widget.image.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * 单个图片浏览
 *
 */

public class PublishImageOneActivity extends Activity implements OnClickListener{
	
	PublishImgLoadBean pib;
	
	private int position;
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_imageone);
	 
       
	 VersionActivityManager.getInstance().addActivity(this);

	 pib = (PublishImgLoadBean) getIntent().getSerializableExtra("PublishImgLoadBean");
	 
	 // Defaults to 0 when the caller passes no position, which then refers to the first image.
	 position=getIntent().getIntExtra("position", 0);
	 
	 String phoneurl = pib.getImgurl();
	 
	 PhotoView pw=(PhotoView) findViewById(R.id.iv_photo);
	 
	 LoadImageUtil.getmInstance(this).loadImg(pw, phoneurl);
	 
	 pw.setOnPhotoTapListener(new OnPhotoTapListener() {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			PublishImageOneActivity.this.finish();
		}
	});
	 
	 findViewById(R.id.leftBtn).setOnClickListener(this);
	 findViewById(R.id.title_content_tv).setOnClickListener(this);
	 findViewById(R.id.rightBtn).setOnClickListener(this);
	
}

@Override
public void onClick(View view) {
	switch (view.getId()) {
	
	case R.id.leftBtn: // 返回   
		finish();
		break;
	case  R.id.title_content_tv:  //设置主图 
		// Only this activity's deserialized copy of the bean is changed. The caller learns of the
		// choice only through result code 2015 and the position.
		pib.setMainPicture(1);
		Intent imgs = new Intent(this,
				PublishProvideActivity.class);
		imgs.putExtra("position", position);
		setResult(2015, imgs);
		finish();
		break;
	case R.id.rightBtn: //删除
		Intent imgdel = new Intent(this,
				PublishProvideActivity.class);
		imgdel.putExtra("position", position);
		// Delete returns result code 2016 with the position, the image's main-picture flag and its
		// address, so the caller can find the entry and tell whether it was the main one.
		imgdel.putExtra("mainPicture", pib.getMainPicture());
		imgdel.putExtra("imgurl", pib.getImgurl());
		setResult(2016, imgdel);
		finish();
		break;

	}
}


	
}
