/*
 * Asks the server for a share link for one shop and passes the result to a listener supplied with
 * each call. The shop id is posted as a form field, and the handler is kept so stopHttp can cancel
 * the request. The listener never gets null: it receives the "data" text on success, or one of the
 * markers "error", "catch" or "conn_error". Callers must tell a marker apart from a real link.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.almetor.platform.R;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModel extends AbstractModel {
    private Context context;
    public ShareModel(Context context){
        this.context=context;
    }

    /**
     * Left empty; the request is started through shareShop instead.
     */
    @Override
    public void fetchData(Object... params) {

    }
    /**
     * Overwritten by each shareShop call, so stopHttp cancels only the latest request.
     */
    private HttpHandler httpHandler;
    public void stopHttp() {
        if(httpHandler != null) {
            httpHandler.cancel();
        }
    }
    //分享商店
    public void shareShop(final IBusinessResponseListener<String> shaerListener, int shop_id){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id",""+shop_id);
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/share/shop/link.json", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The raw result is parsed directly. A body that is not JSON, or that
                            // lacks "ret" or "code", ends in the catch below.
                            JSONObject json=new JSONObject(responseInfo.result);
                            int  ret=json.getInt("ret");
                            String code=json.getString("code");
                            // Success requires ret 0 together with code "200". Any other pair
                            // sends the "error" marker after a toast.
                            if (ret==0&&"200".equals(code)){

                                // getString returns the "data" value as text, which is then passed
                                // as the link.
                                shaerListener.onBusinessResponse(json.getString("data"));
                            }else{
                                T.s(
                                        context,
                                        "获取分享链接失败");
                                shaerListener.onBusinessResponse("error");
                            }
                        } catch (JSONException e) {
                            T.s(
                                    context,
                                    "获取分享链接数据解析错误，请联系系统管理员！");
                            // Only this path also fires OnMessageResponse, with "catch", just
                            // before the listener gets the same marker.
                            OnMessageResponse("catch");
                            shaerListener.onBusinessResponse("catch");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        T.s(
                                context,
                                context.getResources().getString(
                                        R.string.conn_error));
                        // Transport failures show the conn_error toast and send the "conn_error"
                        // marker.
                        shaerListener.onBusinessResponse("conn_error");
                    }
                });
    }

}
