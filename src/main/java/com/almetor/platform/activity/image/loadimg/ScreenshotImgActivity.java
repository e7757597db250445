/*
 * Loads an image from the address in "urlStr", corrects its rotation and shows it in a cropping
 * view; the Save button crops it and returns the compressed result. The work is split between the
 * loader callback, two worker threads and mHandler, which gets every result on the main thread.
 * Code 199 carries the loaded bitmap or null, 200 the orientation-corrected bitmap and 201 the
 * cropped one. The dialog opened in init stays up until 199 fails or 200 arrives, and Save opens a
 * second dialog that 201 dismisses.
 */
package com.almetor.platform.activity.image.loadimg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.image.loadimg.util.PickPhotoUtil;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.util.ImgBmpUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.cropper.util.CropImageView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.bitmap.BitmapDisplayConfig;
import com.master.mtutils.bitmap.callback.BitmapLoadCallBack;
import com.master.mtutils.bitmap.callback.BitmapLoadFrom;

/**
 * 图片截图
 */

public class ScreenshotImgActivity extends Activity implements OnClickListener {
    private CropImageView cropImageView;

    private String urlStr, imguriStr;
    private ProgressDialog mProgressDialog, mProgressDialog2;
    Bitmap bitmap;
    /**
     * Holds the rotated copy made by imgmanage so onDestroy can recycle it; it stays null when no
     * rotation was needed.
     */
    Bitmap bit2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshotimg);

        VersionActivityManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        TitleView tv = new TitleView(this, this);
        tv.getTitleContentTV().setText("图片截图");
        tv.getRightBtn().setText("保存");

        urlStr = getIntent().getStringExtra("urlStr");
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);

        mProgressDialog = ProgressDialog.show(this, null, "正在处理图片...");

        BitmapLoadCallBack bitmapLoadCallBack = new BitmapLoadCallBack() {

            @Override
            public void onLoadCompleted(View container, String uri,
                                        Bitmap bitmap,
                                        BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                // The callback only forwards the bitmap as message 199, so the rotation check and
                // all UI changes happen through mHandler rather than inside the loader.
                Message msg = new Message();
                msg.what = 199;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            }

            public void onLoading(View container, String uri,
                                  BitmapDisplayConfig config, long total, long current) {
                super.onLoading(container, uri, config, total, current);
            }

            @Override
            public void onLoadFailed(View container, String uri,
                                     Drawable drawable) {
                Message msg = new Message();
                msg.what = 199;
                // A failed load also posts 199, but with a null bitmap, which the handler turns
                // into an error toast.
                msg.obj = null;
                mHandler.sendMessage(msg);
            }

        };

        LoadImageUtil.getmInstance(this);
        // The new ImageView is never added to the layout; the bitmap is used only through the
        // callback.
        LoadImageUtil.bm.display(new ImageView(this), urlStr, bitmapLoadCallBack);
    }

    private void imgmanage(final Bitmap bm, String path) {
        // Runs off the main thread and always reports back through message 200, with either the
        // rotated copy or the original bitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PickPhotoUtil.getInstance();
                // The rotation is read from the source address urlStr, not from the decoded
                // bitmap. A nonzero result such as 90 is passed with bm to rotaingImageView, and
                // the bitmap it returns is sent instead of the original.
                int degree = PickPhotoUtil.readPictureDegree(urlStr);//解析文件路径图取出图片信息判断图片是否有被旋转

                Message msg = new Message();
                msg.what = 200;

                if (degree != 0) {
                    PickPhotoUtil.getInstance();
                    bit2 = PickPhotoUtil.rotaingImageView(degree,
                            bm);
                    msg.obj = bit2;
                } else {
                    msg.obj = bm;
                }
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Created on the main thread with no looper argument, so it is bound to the main looper and
     * every handleMessage runs there. That is why worker threads and the loader callback post here
     * before they touch views or dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 199:
                    if (msg.obj != null) {
                        Bitmap getbitmap = (Bitmap) msg.obj;
                        // A successful load only starts the rotation step; the progress dialog
                        // stays up until message 200.
                        imgmanage(getbitmap, null);
                    } else {
                        T.s(ScreenshotImgActivity.this, "图片显示异常！");
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    break;
                case 200:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Bitmap bm = (Bitmap) msg.obj;

                    if (bm != null) {
                        cropImageView.setImageBitmap(bm);
                        // Passes equal width and height values, giving the crop a 1:1 aspect
                        // ratio.
                        cropImageView.setAspectRatio(10, 10);
                    } else {
                        T.s(ScreenshotImgActivity.this, "图片显示异常！");
                    }
                    break;
                case 201:
                    if (msg.obj != null) {
                        Bitmap rotatedBitmap2 = (Bitmap) msg.obj;
                        // The cropped bitmap is compressed, and the returned string goes back to
                        // the caller under "imguriStr" with result code 200 before the activity
                        // finishes.
                        String compress = ImgBmpUtil.compress(rotatedBitmap2);
                        setResult(200,
                                new Intent().putExtra("imguriStr", compress));

                        if (mProgressDialog2 != null
                                && mProgressDialog2.isShowing()) {
                            mProgressDialog2.dismiss();
                        }
                        finish();
                    } else {
                        // When the crop is null the activity stays open, so the user can try
                        // saving again.
                        T.s(ScreenshotImgActivity.this, "图片保存错误！");
                        if (mProgressDialog2 != null
                                && mProgressDialog2.isShowing()) {
                            mProgressDialog2.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only the loading dialog is dismissed here before finishing.
     */
    public void onBackPressed() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                finish();
                break;

            case R.id.rightBtn:
                mProgressDialog2 = ProgressDialog
                        .show(this, null, "正在截取图片...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cropping runs on a worker thread, and the bitmap is handed to the main
                        // thread as message 201.
                        Bitmap bitmap = cropImageView.getCroppedImage();

                        Message msg = new Message();
                        msg.what = 201;
                        msg.obj = bitmap;
                        mHandler.sendMessage(msg);
                    }
                }).start();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Frees bitmap memory still held by the activity; bit2 is recycled only if a rotation
        // produced it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (bit2 != null && !bit2.isRecycled()) {
            bit2.recycle();
        }
        // Asks for a garbage collection after recycling; the runtime may ignore the request.
        System.gc();
    }
}
