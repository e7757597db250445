/*
 * Reports the device's push identifiers to the server for the logged-in user. bindToServer stops
 * at once if no user is logged in; otherwise it POSTs the two push IDs, a fixed client type and
 * the user's itel and id. The response JSON counts as success only when code is 200 and ret is 0,
 * and any other pair is logged with its msg. Listeners registered on the model are notified, with
 * null, only when the response cannot be parsed or the request fails.
 */
package com.almetor.platform.framework.model;

import android.content.Context;
import android.util.Log;

import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.S;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PushModel extends AbstractModel {

    private Context context ;

    public PushModel(Context mContext){
        this.context = mContext ;
    }

    @Override
    public void fetchData(Object... objects) {
    }

    public void bindToServer(String bindUserId,String bindChannel){
        final UserInfo userinfo=LoginModel.getLoginUserInfo(context);
        // Without a logged-in user nothing is sent and no listener is called.
        if(userinfo==null){
            Log.e("Test", "userinfo == null  PushModel");
            return;
        }
        HttpUtils_2 http = new HttpUtils_2();

        RequestParams param = new RequestParams() ;
        param.addBodyParameter("android_user_id",bindUserId);
        param.addBodyParameter("android_channel_id", bindChannel);
        param.addBodyParameter("ios_token", "");
        param.addBodyParameter("type","ecommerce-android");
        param.addBodyParameter("itel",LoginModel.getLoginUserInfo(context).getItel());
        param.addBodyParameter("user_id",""+LoginModel.getLoginUserInfo(context).getUserId());

        http.send(HttpRequest.HttpMethod.POST,
                "http://farm.shop.example/Platform-ecommerce/ucenter/relatePushitel.json", param ,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                            // getInt throws JSONException if code or ret is missing or not
                            // numeric, which lands in the catch and sends null. For example,
                            // {"code":200,"ret":1,"msg":"x"} takes the else branch and notifies
                            // nobody.
                            if(jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0){
                                S.o(">>>bind server success>>");
                            }else{
                                S.o(">>>bind server failure:"+jsonObject.getString("msg")+ ">>");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            OnMessageResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        S.o(">>>bind server Failure>>");
                        OnMessageResponse(null);
                    }
                });
    }

}
