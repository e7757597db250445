/*
 * Sends wallet requests for the logged-in user: drawMoney posts a withdrawal and reports true or
 * false to the listener passed in, while getBalance fetches one wallet type's balance and reports
 * a BalanceInfo or null through the inherited OnMessageResponse. Both take the user id from
 * LoginModel.getLoginUserInfo with the Context given to the constructor, and both count a reply as
 * successful only when ret is 0 and code is 200.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.almetor.platform.entity.BalanceInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.util.S;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletModel extends AbstractModel {
    /**
     * Used for the login lookup in both requests and for the T.s call on a rejected withdrawal.
     */
    private Context mContext;

    public WalletModel(Context context) {
        mContext = context;
    }

    /**
     * Does nothing; balance data is only loaded through getBalance.
     */
    @Override
    public void fetchData(Object... paramsRun) {

    }


    /**
     * 提现动作
     */
    public void drawMoney(final IBusinessResponseListener<Boolean> responseListener, int cardId, String withdraw_money, String pay_pwd) {
        HttpUtils_2 http=new HttpUtils_2();
        RequestParams param=new RequestParams();
        param.addBodyParameter("user_id", "" + LoginModel.getLoginUserInfo(mContext).getUserId());
        param.addBodyParameter("card_id", "" + cardId);
        param.addBodyParameter("withdraw_money", withdraw_money);
        // The payment password is passed through Md5Util.MD5 before sending, so the raw text never
        // goes into the request body.
        param.addBodyParameter("pay_pwd", Md5Util.MD5(pay_pwd));

        http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/money/withdraw.do", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result);
                    // Otherwise the server's msg is passed to T.s and the listener gets false; a
                    // missing msg throws and also ends in false through the catch.
                    if (json.getInt("ret") == 0 && json.getInt("code") == 200) {

                        responseListener.onBusinessResponse(true);
                    } else {
                        com.almetor.platform.util.T.s(mContext, json.getString("msg"));
                        responseListener.onBusinessResponse(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onBusinessResponse(false);

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o("<<onFailure>>" + s);
                responseListener.onBusinessResponse(false);
            }
        });
    }

    /**
     * 获得余额信息
     */
    public void getBalance(String type) {

        HttpUtils_2 http=new HttpUtils_2();
        RequestParams param =new RequestParams();
        param.addBodyParameter("user_id",""+LoginModel.getLoginUserInfo(mContext).getUserId());
       //钱包类型
        param.addBodyParameter("wallet_type",type);
        http.send(HttpRequest.HttpMethod.POST,"http://api.shop.example/Platform-ecommerce/money/wallet.do",param,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject json=new JSONObject(stringResponseInfo.result);
                    if(json.getInt("ret")==0&&json.getInt("code")==200){

                        // getString also returns the text of a nested object, which Gson then maps
                        // to BalanceInfo; a malformed value throws from Gson rather than
                        // JSONException.
                        BalanceInfo balanceInfo=new Gson().fromJson(json.getString("data"),BalanceInfo.class);

                        OnMessageResponse(balanceInfo);
                    }else{
                        OnMessageResponse(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    OnMessageResponse(null);

                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                S.o("<<onFailure>>" + s);
                // A failed request reports null, the same value as a rejected reply.
                OnMessageResponse(null);

            }
        });
    }
}
