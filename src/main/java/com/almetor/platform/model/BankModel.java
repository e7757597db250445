/*
 * Wraps the bank-card endpoints: fetching the bank dictionary, listing the logged-in user's cards,
 * adding and deleting a card, plus a local check of the add-card form. Each network method builds
 * its own HttpUtils_2 and RequestParams, posts them, and reports back through the caller's
 * IBusinessResponseListener. List calls hand over a parsed list or null, and add/delete calls hand
 * over true or false. A body counts as success only when its JSON has ret 0 and code 200. Any
 * other body, a JSON parse error or a transport failure becomes null or false. checkInput
 * validates the same BankAddInfo fields that addBank sends.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.BankAddInfo;
import com.almetor.platform.entity.BankEntity;
import com.almetor.platform.entity.MyBankInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankModel extends AbstractModel {
    /**
     * Used to read the logged-in user for request bodies and as the argument to T.s in checkInput
     * and in the add/delete rejection branches.
     */
    private Context context;

    public BankModel(Context mContext) {
        context = mContext;
    }

    @Override
    public void fetchData(Object... pParams) {
    }


    //获取银行列表
    public void getBankList(final IBusinessResponseListener<ArrayList<BankEntity>> responseListener){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param=new RequestParams();
        // The updatetime value is fixed and does not depend on any caller input.
        param.addBodyParameter("updatetime","1900-01-04 00:00:00");
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/dic/bankList.do",
                param,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            // Both ret and code must match; getInt throws JSONException when
                            // either key is absent, and the catch below turns that into a null
                            // result.
                            JSONObject jb=new JSONObject(stringResponseInfo.result);
                            if(jb.getInt("ret")==0&&jb.getInt("code")==200) {
                                JSONObject jsonObject=jb.getJSONObject("data");
                                // The anonymous TypeToken keeps the generic element type, so Gson
                                // builds BankEntity elements rather than untyped maps.
                                Type type = new TypeToken<ArrayList<BankEntity>>() {
                                }.getType();
                                // The bank array sits under data.bank_list. It is read as a string
                                // and parsed again by Gson; a missing key throws JSONException and
                                // ends in null.
                                ArrayList<BankEntity> bankInfos = new Gson().fromJson(jsonObject.getString("bank_list"),type);
                                responseListener.onBusinessResponse(bankInfos);
                            }else {
                                responseListener.onBusinessResponse(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onBusinessResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure reports null, the same as a rejected response, so
                        // the listener cannot tell the two apart.
                        S.o("<<onFailure>>"+s);
                        responseListener.onBusinessResponse(null);
                    }
                }
        );
    }

    //判断数据
    public boolean checkInput(BankAddInfo bankAddInfo, String againCardNo){
        // Fields are checked in a fixed order, and only the first failing one produces a T.s
        // message and false. Example: an empty cardholder together with mismatched card numbers
        // shows only the cardholder message. True is returned only when every check passes.
        if(TextUtils.isEmpty(bankAddInfo.getCardholder())){
            T.s(context,"持卡人不能为空");
        }else if(TextUtils.isEmpty(bankAddInfo.getCard_no())){
            T.s(context,"卡号不能为空");
        }else if(TextUtils.isEmpty(againCardNo)){
            T.s(context,"请再次输入卡号");
        }else if(TextUtils.isEmpty(bankAddInfo.getPay_pwd())){
            T.s(context,"请输入支付密码");
        }else if(!againCardNo.equals(bankAddInfo.getCard_no())){
            T.s(context,"两次输入的卡号不一致");
        }else {
            return true;
        }
        return false;
    }

    //删除银行卡
    public void delBank(final IBusinessResponseListener<Boolean> responseListener,int cardId){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param=new RequestParams();
        // The user id comes from the stored login info, and the int card id is turned into a
        // string by concatenation.
        param.addBodyParameter("user_id",LoginModel.getLoginUserInfo(context).getUserId()+"");
        param.addBodyParameter("card_id",cardId+"");
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/money/delBankCard.do",
                param,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JSONObject jb=new JSONObject(stringResponseInfo.result);
                            if(jb.getInt("ret")==0&&jb.getInt("code")==200) {
                                responseListener.onBusinessResponse(true);
                            }else {
                                // On a rejection, the server's msg is passed to T.s before
                                // reporting false. If msg is missing, getString throws, and the
                                // catch still reports false but skips T.s.
                                T.s(context,jb.getString("msg"));
                                responseListener.onBusinessResponse(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onBusinessResponse(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        S.o("<<onFailure>>"+s);
                        responseListener.onBusinessResponse(false);
                    }
                }
        );
    }

    //添加银行卡
    public void addBank(final IBusinessResponseListener<Boolean> responseListener,BankAddInfo bankAddInfo){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param=new RequestParams();
        // Each getter result is concatenated with "", so a null field is sent as the literal text
        // "null" rather than being left out.
        param.addBodyParameter("user_id",bankAddInfo.getUser_id()+"");
        param.addBodyParameter("bank_name",bankAddInfo.getBank_name()+"");
        param.addBodyParameter("card_no",bankAddInfo.getCard_no()+"");
        param.addBodyParameter("cardholder",bankAddInfo.getCardholder()+"");
        // The pay password is passed through Md5Util.MD5 first; the plain getPay_pwd value is not
        // itself added to the params.
        param.addBodyParameter("pay_pwd",Md5Util.MD5(bankAddInfo.getPay_pwd())+"");
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/money/addBankCard.do",
                param,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JSONObject jb=new JSONObject(stringResponseInfo.result);
                            if(jb.getInt("ret")==0&&jb.getInt("code")==200) {
                                responseListener.onBusinessResponse(true);
                            }else {
                                // Same rejection handling as delBank: the server msg goes to T.s,
                                // then false is reported, and a missing msg falls to the catch.
                                T.s(context,jb.getString("msg"));
                                responseListener.onBusinessResponse(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onBusinessResponse(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        S.o("<<onFailure>>"+s);
                        responseListener.onBusinessResponse(false);
                    }
                }
        );
    }

    //获取用户的银行卡列表
    public void getMyBankList(final IBusinessResponseListener<ArrayList<MyBankInfo>> responseListener){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param=new RequestParams();
        // Only the logged-in user's id is sent; the server decides which cards belong to that
        // user.
        param.addBodyParameter("user_id",LoginModel.getLoginUserInfo(context).getUserId()+"");
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/money/bankCardList.do",
                param,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JSONObject jb=new JSONObject(stringResponseInfo.result);
                            if(jb.getInt("ret")==0&&jb.getInt("code")==200) {
                                Type type = new TypeToken<ArrayList<MyBankInfo>>() {
                                }.getType();
                                // Unlike getBankList, the card array is the data value itself and
                                // not a nested field. It is read as a string and then Gson-parsed
                                // into MyBankInfo elements.
                                ArrayList<MyBankInfo> myBankInfos = new Gson().fromJson(jb.getString("data"),type);
                                responseListener.onBusinessResponse(myBankInfos);
                            }else {
                                responseListener.onBusinessResponse(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseListener.onBusinessResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // As in the other calls, failure text only goes to S.o, and the listener
                        // receives null.
                        S.o("<<onFailure>>"+s);
                        responseListener.onBusinessResponse(null);
                    }
                }
        );
    }
}
