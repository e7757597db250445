/*
 * Builds one URI with a custom scheme from the settings in a MipcCtrlCtx and hands it to Android
 * as an ACTION_VIEW intent, so the activity registered for that scheme opens with the given
 * serial, user, hashed password and feature flags. The constructor does all of the work, in order:
 * it checks the inputs, normalises case, appends each enabled flag to urlString, replaces ctx.pass
 * with its digest, assembles the URI and calls startToPlay.
 */
package com.fenletro.app.mipca;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class MipcCtrl {
	/**
	 * The caller's own object, so the changes the constructor makes to sn, user and pass stay
	 * visible to the caller afterwards.
	 */
	MipcCtrlCtx ctx;
	public MipcCtrl(MipcCtrlCtx ctx) {
		this.ctx = ctx;
		// No Toast or Intent can be built without a Context, so the constructor only logs and
		// stops.
		if (this.ctx.context == null) {
			Log.e("error", "the Context is null");
			return;
		}
		// If any credential is missing, the launch stops: the user sees a short toast and no URI
		// is built.
		if (this.ctx.sn == null || this.ctx.pass == null || this.ctx.user == null) {
			Toast.makeText(ctx.context, "sn, user or pass is null", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The serial is always lowercased, and the user only when it matches the serial ignoring
		// case. For example, user ABC1 with sn abc1 gives abc1 for both, while user Bob with sn
		// XY9 gives Bob and xy9.
		if(this.ctx.user.equalsIgnoreCase(this.ctx.sn)){
			this.ctx.user = this.ctx.user.toLowerCase();
			this.ctx.sn = this.ctx.sn.toLowerCase();
		}
		else
		{
			this.ctx.sn = this.ctx.sn.toLowerCase();
		}
		
		if (this.ctx.keepLogin) {
			urlString.append("&save=1");
		}

		if (this.ctx.disableAll) {
			urlString.append("&settings.disableAll=1");
		}

		if (this.ctx.disableSettingsNick) {
			urlString.append("&settings.nick=1");
		}
		if (this.ctx.disableSettingsPassword) {
			urlString.append("&settings.pwd=1");
		}
		if (this.ctx.disableSettingsNetwork) {
			urlString.append("&settings.network=1");
		}
		if (this.ctx.disableSettingsUpgrate) {
			urlString.append("&settings.update=1");
		}
		if (this.ctx.disableSettingsReboot) {
			urlString.append("&settings.reboot=1");
		}
		if (this.ctx.disableSettingsReset) {
			urlString.append("&settings.reset=1");
		}
		if (this.ctx.disableVoice) {
			urlString.append("&settings.disableVoice=1");
		}
		if (this.ctx.disableMicrophone) {
			urlString.append("&settings.disableMicrophone=1");
		}
		if (this.ctx.disableSnapshot) {
			urlString.append("&settings.disableSnapshot=1");
		}
		if (this.ctx.disableVideoRecord) {
			urlString.append("&settings.disableVideoRecord=1");
		}
		if (this.ctx.disableOtherSetting) {
			urlString.append("&settings.disableOtherSetting=1");
		}
		if (this.ctx.disableOtherSettingCam) {
			urlString.append("&settings.disableOtherSettingCam=1");
		}
		if (this.ctx.disableVideo) {
			urlString.append("&settings.disableVideo=1");
		}
		if (this.ctx.disableHistory) {
			urlString.append("&settings.disableHistory=1");
		}
		if (this.ctx.disableSettings) {
			urlString.append("&settings.disableSettings=1");
		}
		urlString.append("&settings.shopDownloadAddress="
				+ ctx.shopDownloadAddress);
		urlString.append("&settings.shopPackageName=" + ctx.shopPackageName);
		urlString
				.append("&settings.shopStartActivity=" + ctx.shopStartActivity);
		// This shop value is the only one that is URL-encoded, and it is left out entirely when
		// null.
		if (ctx.shopitel != null) {
			urlString.append("&settings.shopitel=" + URLEncoder.encode(String.valueOf(ctx.shopitel)));
		}
		this.ctx.pass = passMD5(this.ctx.pass);
		String URL = URLEncoder.encode(this.ctx.target) + "://?m="
				+ "pv&u=" + URLEncoder.encode(this.ctx.user) + "&sn=" + URLEncoder.encode(this.ctx.sn) + "&pass="
				+ URLEncoder.encode(this.ctx.pass) + urlString.toString();
		startToPlay(ctx.context, URL);
	}

	private void startToPlay(Context context, String URL) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri CONTENT_URI_BROWSERS = Uri.parse(URL);
		intent.setData(CONTENT_URI_BROWSERS);
		try {
			// Fails when no installed activity handles the scheme; that case is only logged and
			// the caller gets no signal.
			context.startActivity(intent);
		} catch (Exception e) {

			Log.e("error", "the application is uninstalled or the url is error");
		}

	}

	/*
	 * 使用MD5加密源加密后返回
	 */
	private final String ENCODING = "ISO-8859-1";

	/**
	 * MD5 of the password's ISO-8859-1 bytes, returned as a string with one char per digest byte,
	 * or null if hashing fails.
	 */
	private String passMD5(String pass) {
		String s = null;
		try {
			byte[] btInput = pass.getBytes(ENCODING);
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();

			s = ByteToString(md);
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 * ISO-8859-1 maps each byte to one char, so a 16-byte digest gives 16 chars before zero chars
	 * are stripped; a digest with two zero bytes gives 14.
	 */
	private String ByteToString(byte[] passMd5Byte) {
		String mPass = null;
		try {
			mPass = new String(passMd5Byte, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return mPass.replaceAll("\0", "");
	}

	/**
	 * Field initialisers run before the constructor body, so this buffer already exists when the
	 * flags are appended.
	 */
	private StringBuffer urlString = new StringBuffer();
}
