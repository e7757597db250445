/*
 * Full-screen viewer for a single image whose address arrives in the "phoneurl" extra. onCreate
 * loads it into a PhotoView through the shared LoadImageUtil instance, and a tap on the photo
 * finishes the activity.
 */
package com.almetor.platform.activity.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.almetor.platform.R;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.almetor.platform.widget.image.photoview.PhotoView;
import com.almetor.platform.widget.image.photoview.PhotoViewAttacher;

/**
 * 单个图片浏览
 *
 */

public class ImageOneActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one);


		VersionActivityManager.getInstance().addActivity(this);

		String phoneurl = getIntent().getStringExtra("phoneurl");

		PhotoView pw = (PhotoView) findViewById(R.id.iv_photo);

		LoadImageUtil.getmInstance(this).loadImg(pw, phoneurl);

		pw.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Tapping anywhere on the photo closes the viewer and returns to the caller.
				ImageOneActivity.this.finish();
			}
		});

	}


}
