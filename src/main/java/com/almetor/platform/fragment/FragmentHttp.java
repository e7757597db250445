/*
 * A fragment that exercises download, cookie, network and HTTP helpers. onCreateView inflates the
 * layout and passes it to ViewUtil.inject, which the @ViewInject fields and @OnClick handlers rely
 * on. It then takes the application context for the download manager and cookie store, stores a
 * test cookie, registers for network-change callbacks and logs device and network details.
 * onDetach unregisters the fragment, which ends calls to onNetworkChange. The click handlers queue
 * an APK download, open the download or list demo screens, or POST a login form whose callbacks
 * only log.
 */
package com.almetor.platform.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.im.receiver.NetworkReceiver;
import com.almetor.platform.R;
import com.almetor.platform.activity.DownloadActivity;
import com.almetor.platform.download.DownloadManager;
import com.almetor.platform.download.DownloadService;
import com.almetor.platform.entity.NetworkInfo;
import com.almetor.platform.network.INetworkChangeListener;
import com.almetor.platform.util.HardwareUtil;
import com.almetor.platform.util.NetworkUtil;
import com.almetor.platform.widget.component.WidgetListviewDemoActivity;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;
import com.master.mtutils.util.CookieUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.UUID;

import org.apache.http.impl.cookie.BasicClientCookie;

@SuppressLint("SdCardPath")
public class FragmentHttp extends Fragment implements INetworkChangeListener {
    private DownloadManager downloadManager;
    final String download_url = "http://apps.lidroid.com/apiv2/dl/0000000/com.lidroid.fileexplorer";

    @ViewInject(R.id.download_btn)
    private Button downloadBtn;

    @ViewInject(R.id.result_txt)
    private TextView resultTxt ;


    private Context mContext ;

    private CookieUtils cookieUtils ;

    private String cookie = null ;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragemnt_layout_http,container,false) ;
        // Injection must follow inflation, because the annotated fields are looked up in this
        // view; downloadBtn and resultTxt are assigned nowhere else.
        ViewUtil.inject(this, view);
        // The application context, not the activity, backs the download manager, cookie store and
        // toasts, so they do not keep a finished activity alive.
        mContext = inflater.getContext().getApplicationContext();
        downloadManager = DownloadService.getDownloadManager(mContext);
        cookieUtils = new CookieUtils(mContext);

        //网络Cookie 测试

        BasicClientCookie cookie = new BasicClientCookie("test", "hello");
        // Domain and path scope the test cookie, so it applies only to that host under the root
        // path.
        cookie.setDomain("192.168.1.5");
        cookie.setPath("/");

        cookieUtils.addCookie(cookie);

        // Paired with the removal in onDetach; without it the receiver would keep calling back
        // into a detached fragment.
        NetworkReceiver.addNetworkChangeListeners(this);


        System.out.println("IME:"+HardwareUtil.getDeviceUniqueCode(getActivity()));


        //获取网络状态

        System.out.println("Network:"+ NetworkUtil.getNetworkInfo(getActivity()).getType().toString());


        return view ;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NetworkReceiver.removeNetworkChangeListeners(this);
    }

    @Override
    public void onNetworkChange(NetworkInfo networkInfo,Context context) {
        System.out.println("network change   type-->"+networkInfo.getType().toString());
    }

    @OnClick(R.id.download_btn)
    public void download(View v) {
        // The file name starts with the current time in milliseconds, e.g. 12345 gives
        // .../xUtils/12345lzfile.apk under external storage, so repeated clicks write separate
        // files.
        String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xUtils/"
                + System.currentTimeMillis() + "lzfile.apk";

        // currentTimeMillis is read again for the display name, so it can differ by a millisecond
        // from the one in target.
        downloadManager.addNewDownload(download_url, System.currentTimeMillis() + "力卓文件", target, true, false, null);
    }


    /**
     * 得到设备的机器码
     * @param context
     * @return
     */
    public String getMachineCode(Context context) {
        String code = null;
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            final String tmDevice, tmSerial, androidId;
            // "" + value turns a null ID into the text "null", so hashing still works. The UUID's
            // high 64 bits come from the android ID hash; the low 64 come from the device ID hash
            // shifted left 32 bits, OR'ed with the SIM serial hash.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            code = deviceUuid.toString();
        } catch (Exception e) {
            // Any exception while reading the IDs, such as a SecurityException when phone-state
            // permission is missing, is only printed, and null is returned.
            e.printStackTrace();
        }
        return code;
    }

    @OnClick(R.id.download_btn_activity)
    public void downloadPage(View v){
        // Builds the intent from getActivity(), so these handlers need the fragment attached.
        Intent intent = new Intent(getActivity(), DownloadActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.test_widget_master_listview)
    public void testMasterListview(View v){
        Toast.makeText(mContext,"Hello ",Toast.LENGTH_LONG).show();
        Intent i = new Intent(getActivity(), WidgetListviewDemoActivity.class) ;
        getActivity().startActivity(i);
    }

    @OnClick(R.id.test_login)
    public void login(View v){
        System.out.println("doLogin");

        // A new client is created per click and the form goes as POST body parameters. Both
        // callbacks only log, so the screen shows nothing about the outcome.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        //预登录最简单的业务接口

        params.addBodyParameter("itel", "200");
        params.addBodyParameter("password", "~%2~#3AAU?M?U!$??$MU&4:$833TA:A$");
        params.addBodyParameter("type", "phone-android");
        params.addBodyParameter("onlymark", "are you ok?");
        http.send(HttpRequest.HttpMethod.POST,
                "http://10.0.0.195:8080/CloudCommunity/loginSimple.do", params ,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        System.out.println("++++> onSuccess");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        System.out.println("++++> onFailure");
                    }
                });

    }

}
