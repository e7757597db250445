/*
 * Sets up process-wide services when the app starts and reacts to connectivity changes for the
 * chat socket. onCreate stores the static instance, registers this application as a network
 * listener after clearing earlier ones, restarts the one-minute receiver, opens the database
 * helper, installs a global uncaught-exception handler and configures the image loader.
 * onNetworkChange then rebuilds the socket with the itel from IMConfig when a connection appears,
 * the user is logged in and the socket option is on. It closes the socket when the connection
 * drops.
 */
package com.almetor.platform;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.im.IMConfig;
import com.im.manager.MessageManager;
import com.im.receiver.NetworkReceiver;
import com.im.receiver.OneMinuteReceiver;
import com.almetor.platform.entity.NetworkInfo;
import com.almetor.platform.framework.exception.CustomExceptionHandler;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.network.INetworkChangeListener;
import com.almetor.platform.util.S;
import com.master.mtutils.DBUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.SimpleDateFormat;

/**
 * @className PlatformApplication      
 * @deprecription Application配置类 ：监听网络变化 捕获全局异常
 */
public class PlatformApplication extends Application implements INetworkChangeListener
{
	private static final String TAG="PlatformApplication";
    private final int  DISPATCH_OFFLINE = 0x0a00;
    private final int  START_HEARTBEAT = DISPATCH_OFFLINE+1;
    public static boolean isDownloadAPKfinish=false;
    private Context mContext;
    private static PlatformApplication instance;
    private DBUtils dbUtils;
	private Object locked = new Object();
	private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this object to any code reached from the rest of
		// onCreate.
		instance=this;

		S.o(">>>PlatformApplication onCreate>>");
		
		// Clearing before adding keeps this application from being registered twice in the static
		// listener list.
		NetworkReceiver.clearNetworkChangeListeners();
		NetworkReceiver.addNetworkChangeListeners(this);

		// Stop first so start always begins from a stopped receiver.
		OneMinuteReceiver.getInstance().stop(this);
		OneMinuteReceiver.getInstance().start(this);

		mContext=this;

		dbUtils = DBUtils.create(mContext);

		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext()));

		initLoadIMg();
	}

	
	private void initLoadIMg() {
		// Loads run below normal thread priority, the newest requests are served first (LIFO), and
		// disc cache files are named by an MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}


	/**
	 * Returns null until onCreate has run.
	 */
	public static PlatformApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onNetworkChange(NetworkInfo networkInfo,Context context) {		
		// Types are compared by their string form; any type other than T_NO_CONN counts as
		// connected.
		String type=networkInfo.getType().toString();
		if(!type.equals(NetworkInfo.NetType.T_NO_CONN.toString())){
			boolean checklogin=LoginModel.checkLogin(PlatformApplication.this);
		  if(checklogin){
		    if(IMConfig.ISOPENSOCKET){
			  Log.d(TAG,"网络已经链接---》》重新链接");
			  MessageManager.getInstance().initSocket(PlatformApplication.this, IMConfig.getItel(context));
		    }else{
		   	  Log.d(TAG,"关闭 开启网络连接时，重新登录IM");
		    }
		  }
		}else{
			Log.d(TAG,"网络已经断开--》》消息断开");
			MessageManager.getInstance().closeSocket();
		}
	}

	
}
