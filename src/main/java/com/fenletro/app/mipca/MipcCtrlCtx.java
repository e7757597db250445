package com.fenletro.app.mipca;

import android.content.Context;

public class MipcCtrlCtx {
	// 需要传递的必要参数
	public Context context;
	public String sn, user, pass;
	public String target = "itellanditelcamera";
	// 1.设置是否启动就密码，上次登录的设备。 默认启动记住密码。
	public Boolean keepLogin = true;
	// 2.是否访问所有选项
	public Boolean disableAll = false;
	// 3.设置是否可以语音对话 。默认可以
	public Boolean disableVoice = false;
	// 4.设置是否可以发布麦克风 。默认可以
	public Boolean disableMicrophone = false;
	// 5.设置是否可以拍照 。默认可以
	public Boolean disableSnapshot = false;
	// 6.设置是否可以录制视频 。默认可以
	public Boolean disableVideoRecord = false;
	// 7.设置是否可以访问设置、商城等选项 。默认可以
	public Boolean disableOtherSetting = false;
	// 8.设置Cam界面是否可以访问设置、商城等选项 。默认可以
	public Boolean disableOtherSettingCam = false;
	// 9.设置是否可以访问本地视频 。默认可以
	public Boolean disableVideo = false;
	// 10.设置是否可以访问历史回放 。默认可以
	public Boolean disableHistory = false;
	// 11.设置是否可以访问设置响应的菜单 。默认可以
	public Boolean disableSettings = false;
	// 12.设置是否可以访问设置内部的nick 。默认可以
	public Boolean disableSettingsNick = false;
	// 13.设置是否可以访问设置内部的密码 。默认可以
	public Boolean disableSettingsPassword = false;
	// 14.设置是否可以访问设置内部的网络 。默认可以
	public Boolean disableSettingsNetwork = false;
	// 15.设置是否可以访问设置内部的升级 。默认可以
	public Boolean disableSettingsUpgrate = false;
	// 16.设置是否可以访问设置内部的重启 。默认可以
	public Boolean disableSettingsReboot = false;
	// 17.设置是否可以访问设置内部的重置 。默认可以
	public Boolean disableSettingsReset = false;
	// 20间接修改android 设备上商城下载地址
	public String shopDownloadAddress = "http://server.example/download/shop/shop.apk";
	// 21间接修改android 设备上商城包名
	public String shopPackageName = "com.hctforkf.kf";
	// 22间接修改android 设备上商城启动activity
	public String shopStartActivity = "com.hctforkf.kf.ui.M_Activity";
	// 25商城需要上传的url
	public String shopitel;
}
