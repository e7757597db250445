/*
 * Handles app version checks and update packages. check and checkVersion POST the installed
 * version name to the same endpoint and turn a reply with ret 0 and code 200 into a VersionInfo
 * parsed from its data field. check hands the result to the one listener passed in, while
 * checkVersion broadcasts it to the model's registered listeners. Both send null when the reply is
 * rejected or unparseable, or when the request fails. download starts a file transfer and keeps
 * its handler for stopDownload, and canInstallLocalApk compares an APK on disk with the installed
 * package through checkLocalExists and getCurrentSystemVersionInfo.
 */
package com.almetor.platform.framework.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.almetor.platform.entity.LocalVersionInfo;
import com.almetor.platform.entity.VersionInfo;
import com.almetor.platform.util.PackageUtil;
import com.almetor.platform.util.S;
import com.almetor.platform.widget.probutton.SubmitProcessButton;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与版本相关的model
 *
 */
public class VersionModel extends AbstractModel{

    /**
     * The package that getCurrentSystemVersionInfo looks up; an APK must carry the same package
     * name for canInstallLocalApk to accept it.
     */
    private final String PACKAGE_NAME = "com.almetor.platform";

    private Context mContext ;

    private SubmitProcessButton button;

    private long mProgress;

    public VersionModel(Context context ,SubmitProcessButton button){
        this.mContext = context ;
        this.button = button;
    }

    @Override
    public void fetchData(Object... objects) {

    }

    /**
     * Set by download() and used by stopDownload(). Each new download replaces it, so only the
     * latest transfer can be stopped.
     */
    private HttpHandler handler = null;

    public void stopDownload(){
        handler.stop();
    }

    public void download (AjaxCallBack<File> callback, String strFrom, String strTo ){

        // A new client is created per call, and the returned handler is kept so the transfer can
        // be stopped later.
        FinalHttp finalHttp = new FinalHttp();
        handler = finalHttp.download(strFrom, strTo, callback);
    }

    //检测本地apk包是否可安装
    public boolean canInstallLocalApk(String localAPKPath ){
        boolean existsLocalUpdateApk = false ;

        // null here means there is no readable APK at the path, and the method returns false.
        LocalVersionInfo localVersionInfo = checkLocalExists(localAPKPath) ;
        //检测包名是否一致  并且 版本比

        if( localVersionInfo != null ){

            LocalVersionInfo currentSysVersionInfo = getCurrentSystemVersionInfo() ;

            if(currentSysVersionInfo.getPackageName().equals(localVersionInfo.getPackageName())){
                // Only a strictly higher versionCode counts. Installed 5 with file 6 gives true,
                // file 5 gives false, and a different package name gives false whatever the codes.
                if(localVersionInfo.getVersionCode() >currentSysVersionInfo.getVersionCode()){
                    existsLocalUpdateApk =  true ;
                }
            }
        }
        return existsLocalUpdateApk ;
    }

    //当前系统包名版本
    public LocalVersionInfo getCurrentSystemVersionInfo(){
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flags 0 requests only basic package data, which already includes versionName and
            // versionCode.
            packInfo = packageManager.getPackageInfo(PACKAGE_NAME, 0);
            String verionName = packInfo.versionName;
            LocalVersionInfo lvi = new LocalVersionInfo(packInfo.versionName, packInfo.versionCode, PACKAGE_NAME);
            return lvi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            //异常
            return null ;
        }
    }


    public LocalVersionInfo checkLocalExists(String localAPKPath) {
        File file = new File(localAPKPath);
        // Returns null for a missing file, a missing PackageManager, an archive Android cannot
        // parse or one without application info; only after these checks are the fields filled.
        if (!file.exists()) {
            return null;
        } else {
            LocalVersionInfo lvi = new LocalVersionInfo();

            PackageManager pm = mContext.getPackageManager();
            if (pm == null)
                return null;
            // getPackageArchiveInfo reads the manifest of an APK file that is not installed.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(localAPKPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null)
                return null;
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null)
                return null;

            String packageName = packageInfo.packageName ;
            lvi.setPackageName(packageName);

            String verionName = packageInfo.versionName;
            lvi.setVersionName(verionName);

            int versionCode = packageInfo.versionCode ;
            lvi.setVersionCode(versionCode);

            return lvi;
        }
    }

    /**
     * 检查服务器版本
     */
    public void check(final IBusinessResponseListener<VersionInfo> responseListener){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        // The body fields are a fixed app type code, the platform name and the installed version
        // name from PackageUtil.
        param.addBodyParameter("app_type", "04");
        param.addBodyParameter("oper_sys", "android");
        param.addBodyParameter("ver_num", PackageUtil.getVersionName(mContext));


        http.send(HttpRequest.HttpMethod.POST,
                "http://farm.shop.example/Platform-ecommerce/version/getLatestVersion.json", param ,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JSONObject json = new JSONObject(stringResponseInfo.result);
                            // Both checks must pass, and a missing ret or code makes getInt throw
                            // into the catch. For example, {"ret":0,"code":200,"data":{...}}
                            // yields a VersionInfo and {"ret":1,"code":200} yields null.
                            if (json.getInt("ret") == 0 && json.getInt("code") == 200) {
                                VersionInfo versionInfo = null;
                                Gson gson = new Gson();
                                // Gson maps the data string onto the VersionInfo fields by name.
                                versionInfo = gson.fromJson(json.getString("data"), VersionInfo.class);
                                responseListener.onBusinessResponse(versionInfo);

                            }else {
                                //version check router failure
                                responseListener.onBusinessResponse(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //version check fail
                            responseListener.onBusinessResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        S.o("<<onFailure>>" + s);
                        // Transport errors also report null, so null is the failure signal the
                        // listener sees.
                        responseListener.onBusinessResponse(null);
                    }
                });
    }

    /**
     * 检查服务器版本
     */
    public void checkVersion(){

        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();

        param.addBodyParameter("app_type", "04");

        param.addBodyParameter("oper_sys", "android");

        param.addBodyParameter("ver_num", PackageUtil.getVersionName(mContext));

        http.send(HttpRequest.HttpMethod.POST,
                "http://farm.shop.example/Platform-ecommerce/version/getLatestVersion.json", param ,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JSONObject json = new JSONObject(stringResponseInfo.result);
                            // Follows the same rules as check, but the result goes to every
                            // listener added through addBusinessResponseListener rather than to
                            // one passed in.
                            if (json.getInt("ret") == 0 && json.getInt("code") == 200) {
                                VersionInfo versionInfo = null;
                                Gson gson = new Gson();
                                versionInfo = gson.fromJson(json.getString("data"), VersionInfo.class);
                                OnMessageResponse(versionInfo);

                            }else {
                                //version check router failure
                                OnMessageResponse(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //version check fail
                            OnMessageResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        S.o("<<onFailure>>" + s);
                        // Listeners get null here too, as they do for a bad reply.
                        OnMessageResponse(null);
                    }

                });

    }

}
