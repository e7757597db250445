/*
 * Opens the ShareSDK one-key share panel for a URL, initializing the SDK with the given context
 * first on every call. A fresh OnekeyShare is built on each call. A custom entry is added whose
 * tap hands the URL to Android's own share chooser instead of a ShareSDK platform. The title,
 * text, links, image and site fields are filled in before the panel is shown.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.almetor.platform.R;

public class ShareUtil {
	public static void showShare(final Context context, final String shareUrl) { 
		ShareSDK.initSDK(context); 
		OnekeyShare oks = new OnekeyShare(); 
		
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(),  
				R.drawable.img_qita);  
		String label = "其他";  
		View.OnClickListener listener = new View.OnClickListener() {  
			@Override
			public void onClick(View v) {  
				Intent intent = new Intent(Intent.ACTION_SEND);  
				intent.setType("text/*");  
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
				intent.putExtra(Intent.EXTRA_TEXT, shareUrl);  
				intent.putExtra(Intent.EXTRA_HTML_TEXT, shareUrl);
				// Needed when context is not an Activity, since Android requires NEW_TASK to start
				// an activity from such a context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(intent,"分享")); 
			}  
		};

		// The same bitmap is passed for both logo arguments.
		oks.setCustomerLogo(logo, logo, label,listener);
		oks.setSilent(false);

		// 取消第三方登录编辑分享信息的页面（设置是否关闭编辑页面）  
		oks.setDialogMode();
		// 启动SSO后，没有使用客户端授权，而直接使用网页授权  
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字  
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		
		
		// title标题  
		oks.setTitle(context.getString(R.string.share));  
		// titleUrl是标题的网络链接  
		oks.setTitleUrl(shareUrl);  
		// text是分享文本  
		oks.setText(shareUrl);  
		// imageUrl是网络图片地址 
		oks.setImageUrl("http://server.example/download/app/style/icon1.jpg");
		// url是分享链接  
		oks.setUrl(shareUrl);  
		// comment是对这条分享的评论  
		oks.setComment("关于瞄瞄购的评论");
		// site是分享此内容的网站名称  
		oks.setSite(context.getString(R.string.app_name)); 
		// siteUrl是分享此内容的网站地址  
		oks.setSiteUrl(shareUrl);  
		// Every field is set before this call.
		oks.show(context);
	}

}
