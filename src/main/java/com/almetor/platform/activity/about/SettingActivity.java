/*
 * A settings screen that shows the current version, measures and clears two folders on external
 * storage, and opens the share, feedback and about actions. Initialize creates the VersionModel
 * and fills the used-space label with the combined size of the app data folder and the iTel
 * folder. A version check disables its row and calls versionModel.check(this). onBusinessResponse
 * then re-enables the row and either opens the download screen or shows a message. checkVersion
 * depends on initialize having already created versionModel.
 */
package com.almetor.platform.activity.about;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.setting.set.YiJianActivity;
import com.almetor.platform.activity.version.DownloadNewVersionActivity;
import com.almetor.platform.entity.VersionInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.model.VersionModel;
import com.almetor.platform.framework.utils.FileUtils;
import com.almetor.platform.util.DataCleanManager;
import com.almetor.platform.util.PackageUtil;
import com.almetor.platform.util.S;
import com.almetor.platform.util.ShareUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 系统设置
 */
@ActivityFeature(layout = R.layout.activity_setting)
public class SettingActivity extends MBaseActivity implements IBusinessResponseListener<VersionInfo>{
	
	/**
	 * Stays null until initialize runs, so a click on the check row before then would have no
	 * model to call.
	 */
	private VersionModel versionModel;
	@ViewInject(R.id.about_platform_txt)
	private TextView aboutTxt;
	@ViewInject(R.id.about_setting_check_version_txt)
	private TextView checkTxt;
	@ViewInject(R.id.setting_delete_cache_ysy_text)
	private TextView ysyTxt;
	@ViewInject(R.id.setting_delete_cache_text)
	private TextView cacheTxt;
	@ViewInject(R.id.setting_share_text)
	private TextView shareTxt;
	@ViewInject(R.id.setting_yijianfankui_text)
	private TextView yijianfankuaiTxt;
	
	@OnClick(R.id.about_setting_check_version_txt)
	public void checkVersion(View view){
		// Disabling the row blocks repeated taps while a check is pending. onBusinessResponse
		// re-enables it first thing for every outcome, including a null result.
		view.setEnabled(false);
		//检测版本
		versionModel.check(this);
	}
	
	@Override
	public void initialize() {
		
		checkTxt.setText("检查更新      (当前版本"+PackageUtil.getVersionName(context)+")");
		
		versionModel = new VersionModel(context, null);
		String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// If no storage location is found, the label shows zero. Otherwise it shows the sizes of
		// both folders added together. Any exception during measuring also leaves the label at
		// zero.
		try {
			if (!FileUtils.checkSaveLocationExists()) {
				com.almetor.platform.util.T.s(SettingActivity.this, "没有检测到存储卡");
				ysyTxt.setText("己使用0MB ");
			} else{
				Log.i("AAAA", "有SD卡");
				
				long appDir=DataCleanManager.getFolderSize(new File(sdpath+"/Android/data/com.almetor.platform"));
				long imgDir=DataCleanManager.getFolderSize(new File(sdpath+"/iTel"));
				ysyTxt.setText("己使用"+" "+DataCleanManager.getFormatSize(appDir+imgDir));
			}
		} catch (Exception e) {
			ysyTxt.setText("己使用0M");
		}
	}
	
	
	
	@OnClick(R.id.about_platform_txt)
	public void about(View view){
		Intent intent = new Intent(context, AboutActivity.class);
		animStart(intent);
	}
	
	@OnClick(R.id.setting_share_text)
	public void onclickShare(View view){
		ShareUtil.showShare(SettingActivity.this, "http://download.example/app/index.html");
	}
	
	@OnClick(R.id.setting_delete_cache_text)
	public void onclickCache(View view){
		String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			if (!FileUtils.checkSaveLocationExists()) {
				com.almetor.platform.util.T.s(SettingActivity.this, "没有检测到存储卡");
			}else{
				// Both folders are cleared with the flag set to true. The same two folders are
				// then measured again, so the label shows the size of whatever is left.
				DataCleanManager.deleteFolderFile(sdpath+"/Android/data/com.almetor.platform", true);
				DataCleanManager.deleteFolderFile(sdpath+"/iTel", true);
				com.almetor.platform.util.T.s(SettingActivity.this,"清除缓存成功");
				
			}
			
			if (!FileUtils.checkSaveLocationExists()) {
				com.almetor.platform.util.T.s(SettingActivity.this, "没有检测到存储卡");
				ysyTxt.setText("己使用0MB ");
			} else{
				Log.i("AAAA", "有SD卡");
				
				long appDir=DataCleanManager.getFolderSize(new File(sdpath+"/Android/data/com.almetor.platform"));
				long imgDir=DataCleanManager.getFolderSize(new File(sdpath+"/iTel"));
				ysyTxt.setText("己使用"+" "+DataCleanManager.getFormatSize(appDir+imgDir));
			}
		} catch (Exception e) {
			// A failure here is only logged, so the used-space label keeps whatever text it last
			// had.
			Log.i("AAAA", e.toString());
		}
	}
	
	
	@OnClick(R.id.setting_yijianfankui_text)
	public void onclickYijian(View view){
		Intent intent = new Intent(context, YiJianActivity.class);
		// The feedback screen is started for a result with request code 1.
		animStartForResult(intent, 1);
	}

	@Override
	public void onBusinessResponse(VersionInfo result) {
		checkTxt.setEnabled(true);
		if (result != null) {
			// An is_latest value of 0 opens the download screen and passes the whole VersionInfo
			// as the "versionInfo" extra, with the roll animations. Any other value shows the
			// already-latest toast.
			if (result.getIs_latest() == 0) {
				Intent intent = new Intent(context, DownloadNewVersionActivity.class);
				intent.putExtra("versionInfo", result);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}else{
				com.almetor.platform.util.T.s(context, "当前是最新版本");
			}
		}else{
			// A null result means the check failed. This branch reports it through S.o rather than
			// a toast.
			S.o("版本检查失败");
		}
	}
	
	@Override
	public void release() {
		
	}
	
	@OnClick(R.id.setting_back_btn)
	public void onBack(View view){
		animFinish();
	}
	
	@Override
	public void onKeydown() {
		animFinish();
	}
}
