/*
 * Sends service-certification requests to the backend by HTTP POST and turns each JSON reply into
 * a status tag for the caller. Each request method builds its own RequestParams and HttpUtils_2,
 * or an IGetBaseRequest, and its callback checks that ret is 0 and that code is the string 200
 * before it reads data. Results travel in one shared ServiceCertificationList whose results string
 * names the request and its outcome, for example authIdentity_success or conn_error. Some methods
 * hand that object to a listener supplied by the caller, others report through the inherited
 * OnMessageResponse, and cautionAuth reports plain strings instead.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.almetor.platform.R;
import com.almetor.platform.entity.Agreement;
import com.almetor.platform.entity.AuthInfBean;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.entity.ServiceCertificationList;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.json.ParseResult;
import com.almetor.platform.model.base.IGetBaseRequest;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one reply container, one bean list and one agreement for the life of the model, so every
 * request made through an instance writes into the same objects rather than new ones.
 */
public class ServiceCertificationModel extends AbstractModel {
    /**
     * Shared reply object: each callback sets its results tag and any payload fields that apply,
     * then passes this same instance on, so receivers must read the tag to know which request it
     * describes.
     */
    private ServiceCertificationList serviceList;
    /**
     * Used for the failure toast in cautionAuth and as the context given to IGetBaseRequest in
     * getAgreement.
     */
    private Context context;
    /**
     * Filled by getAuthInf and placed into serviceList by reference, so a later getAuthInf call
     * clears and refills the same list that an earlier receiver already holds.
     */
    private ArrayList<AuthInfBean> authInfBeanList;
    /**
     * Refilled in place by each successful getAgreement call and then stored into serviceList.
     */
    private Agreement agreement;
    /**
     * All three containers are created here, so no callback needs a null check before writing to
     * them.
     */
    public ServiceCertificationModel(Context context) {
        this.context = context;
        authInfBeanList = new ArrayList<AuthInfBean>();
        serviceList = new ServiceCertificationList();
        agreement=new Agreement();
    }

    /**
     * Posts the user id and, when the reply has ret 0 and code 200, parses data as a JSON array of
     * auth records into authInfBeanList; every outcome goes to OnMessageResponse tagged success,
     * catch, error or conn_error.
     */
    public void getAuthInf(int user_id) {
        // 发送服务认证信息查询请求
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // Post参数传递
        params.addBodyParameter("user_id", user_id + "");
        // Outcomes come back only through this callback's methods, never as a return value of
        // getAuthInf.
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/auth/getAuthInf.json", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ParseResult parseResult = new ParseResult();
                // ParseResult splits the raw body into ret, code and data; data must hold the
                // array text that is parsed below.
                ResultInfo resultInfo = parseResult.parse(responseInfo.result);
                // JSON解析
                if (resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode())) {
                    try {
                        JSONArray jsonArray = new JSONArray(resultInfo.getData());
                        // Cleared before the loop so that a repeated call replaces the earlier
                        // records instead of adding to them.
                        authInfBeanList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AuthInfBean authInfBean = new AuthInfBean();
                            // Each array element must be a JSON object for this cast to succeed.
                            JSONObject tempData = (JSONObject) jsonArray.get(i);
                            // getInt and getString throw JSONException when a key is missing, so
                            // one incomplete record sends the whole reply to the catch branch, and
                            // the records read before it stay in the list.
                            authInfBean.setAuth_state(tempData.getInt("auth_state"));
                            authInfBean.setUser_id(tempData.getInt("user_id"));
                            authInfBean.setAuth_name(tempData.getString("auth_name"));
                            authInfBean.setShop_id(tempData.getString("shop_id"));
                            authInfBean.setAuth_type(tempData.getInt("auth_type"));
                            authInfBeanList.add(authInfBean);
                        }
                        // The tag and the list are both set before OnMessageResponse, so the
                        // receiver sees them together.
                        serviceList.setResults("success");
                        serviceList.setAuthInfBeans(authInfBeanList);
                        OnMessageResponse(serviceList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        serviceList.setResults("catch");
                        OnMessageResponse(serviceList);
                    }
                } else {
                    // A reply whose ret is not 0 or whose code is not 200 ends here without data
                    // being read.
                    serviceList.setResults("error");
                    OnMessageResponse(serviceList);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure gets the conn_error tag, the same tag every onFailure in
                // this class uses.
                serviceList.setResults("conn_error");
                OnMessageResponse(serviceList);
            }
        });
    }

    /**
     * Posts the shop details for entity-shop certification and reports only the outcome, tagged
     * authEntityShop_ or conn_error, to the listener given by the caller instead of
     * OnMessageResponse.
     */
    public void authEntityShop(final IBusinessResponseListener fuwurenzhengListener, Integer user_id, Integer shop_id,
                               String title, int area_id, String address, String legal_man, String phone,
                               String business_license, String door_first_photo) {
        // 发送实体店认证请求
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // Post参数传递
        params.addBodyParameter("user_id", user_id+"");
        params.addBodyParameter("shop_id", shop_id+"");
        params.addBodyParameter("title", title+"");
        params.addBodyParameter("area_id", area_id+"");
        params.addBodyParameter("address", address+"");
        params.addBodyParameter("legal_man", legal_man+"");
        params.addBodyParameter("phone", phone+"");
        params.addBodyParameter("business_license", business_license+"");
        params.addBodyParameter("door_first_photo", door_first_photo+"");

        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/auth/authEntityShop.json", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The body is parsed here directly instead of through ParseResult; only ret
                    // and code are read, and a missing key throws JSONException into the catch
                    // branch.
                    JSONObject json = new JSONObject(responseInfo.result);
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    // Both conditions must hold: ret 0 with code 500, for example, still gives
                    // authEntityShop_error.
                    if (ret == 0 && "200".equals(code)) {
                        serviceList.setResults("authEntityShop_success");
                        fuwurenzhengListener.onBusinessResponse(serviceList);
                    } else {
                        serviceList.setResults("authEntityShop_error");
                        fuwurenzhengListener.onBusinessResponse(serviceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceList.setResults("authEntityShop_catch");
                    fuwurenzhengListener.onBusinessResponse(serviceList);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                serviceList.setResults("conn_error");
                fuwurenzhengListener.onBusinessResponse(serviceList);
            }
        });
    }

    /**
     * Posts the identity details for real-name certification and reports authIdentity_success,
     * authIdentity_error, authIdentity_catch or conn_error to the given listener; no data from the
     * reply is stored.
     */
    public void authIdentity(final IBusinessResponseListener fuwurenzhengListener, Integer user_id, String idcard,
                             String fullname, String idcardfront, String idcardback) {
        // 发送身份验证请求
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // Post参数传递

        params.addBodyParameter("user_id", user_id+"");
        params.addBodyParameter("idcard", idcard+"");
        params.addBodyParameter("fullname", fullname+"");
        params.addBodyParameter("idcardfront", idcardfront+"");
        params.addBodyParameter("idcardback", idcardback+"");
        Log.i("AAAA","身份真实性认证收到的参数user_id: "+user_id);
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/auth/authIdentity.json", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    Log.i("AAAA","json:"+json.toString());
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        serviceList.setResults("authIdentity_success");
                        fuwurenzhengListener.onBusinessResponse(serviceList);
                    } else {
                        serviceList.setResults("authIdentity_error");
                        fuwurenzhengListener.onBusinessResponse(serviceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceList.setResults("authIdentity_catch");
                    fuwurenzhengListener.onBusinessResponse(serviceList);
                }

            }
            @Override
            public void onFailure(HttpException error, String msg) {
                serviceList.setResults("conn_error");
                fuwurenzhengListener.onBusinessResponse(serviceList);
            }
        });
    }

    /**
     * Uploads one file as the body parameter file and, on success, reports the origin URL of each
     * uploaded image to the listener.
     */
    public void uploadImg(final IBusinessResponseListener loadImgListener, File filename) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // Post参数传递
        params.addBodyParameter("file", filename);
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/commonUploadMultipleFiles.do", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Data = responseInfo.result.toString();
                Log.i("AAAA","----"+Data.toString());
                try {
                    JSONObject jsonObject = new JSONObject(Data.toString());
                    int ret = jsonObject.getInt("ret");
                    String code = jsonObject.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // optJSONObject returns null when the data array is empty, so getString
                        // throws here and the generic Exception catch reports loadimg_catch; only
                        // a non-empty array reaches the loop.
                        Log.i("AAAA",jsonArray.optJSONObject(0).getString("origin"));
                        // The listener is called once per element, each time with imgUrl set to
                        // that element's origin, so two entries give two loadimg_success calls on
                        // the same object, and the second call carries the second URL.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempData = jsonArray.optJSONObject(i);
                            serviceList.setImgUrl(tempData.getString("origin"));
                            serviceList.setResults("loadimg_success");
                            loadImgListener.onBusinessResponse(serviceList);
                        }
                    } else {
                        serviceList.setResults("loadimg_error");
                        loadImgListener.onBusinessResponse(serviceList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    serviceList.setResults("loadimg_catch");
                    loadImgListener.onBusinessResponse(serviceList);
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                serviceList.setResults("conn_error");
                loadImgListener.onBusinessResponse(serviceList);
            }

        });

    }

    /**
     * AbstractModel requires this method, but it does nothing here; requests start through the
     * named methods instead.
     */
    @Override
    public void fetchData(Object... params) {

    }

    /**
     * 认证专业机构缴纳保证金
     */
    public void cautionAuth(Integer user_id,Integer third_party_type,BigDecimal caution_money) {
        // Posts the user, third_party_type and deposit amount; on success the raw data string
        // itself goes to OnMessageResponse, and the other outcomes send cautionAuth_error,
        // cautionAuth_catch or conn_error as plain strings instead of through serviceList.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id + "");
        params.addBodyParameter("third_party_type", third_party_type + "");
        // BigDecimal is turned into its toString form, so an amount of 100.50 is sent as 100.50
        // with its scale kept.
        params.addBodyParameter("caution_money", caution_money + "");
        Log.i("AAAA",user_id+" "+third_party_type+" "+caution_money);
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/money/cautionAuth.do", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    Log.i("AAAA","json:"+json.toString());
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        // The data value is passed on without parsing, so receivers must tell it
                        // apart from the fixed error strings.
                        OnMessageResponse(json.getString("data"));
                    } else {
                        OnMessageResponse("cautionAuth_error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    OnMessageResponse("cautionAuth_catch");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("onFailure", "HttpException error..." + msg);
                // Unlike the other failure handlers, this one also shows the conn_error string
                // resource through T.s, using the context given to the constructor.
                T.s(context, context.getResources().getString(
                        R.string.conn_error));
                OnMessageResponse("conn_error");
            }
        });
    }

    /**
     * 认证专业机构解缴保证金
     */
    public void cautionAuthExit( Integer user_id, String pay_pwd) {
        // Posts the user id together with the payment password hashed by Md5Util.MD5, so the body
        // carries the hash instead of the typed password; outcomes reach OnMessageResponse as
        // serviceList tagged cautionAuthExit_ or conn_error.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id + "");
        params.addBodyParameter("pay_pwd", Md5Util.MD5(pay_pwd) + "");
        Log.i("AAAA",user_id+" ");
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/money/cautionAuthExit.do", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    Log.i("AAAA","json:"+json.toString());
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        serviceList.setResults("cautionAuthExit_success");
                        OnMessageResponse(serviceList);
                    } else {
                        serviceList.setResults("cautionAuthExit_error");
                        OnMessageResponse(serviceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceList.setResults("cautionAuthExit_catch");
                    OnMessageResponse(serviceList);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("onFailure", "HttpException error..." + msg);
                serviceList.setResults("conn_error");
                OnMessageResponse(serviceList);

            }
        });
    }

    /**
     * 获取专业认证保证金
     */
    public void getQualityPrice(Integer user_id) {
        // Queries a wallet with wallet_type 3 for the user and, on success, copies caution_money
        // from the data object into the bzj field of serviceList before tagging
        // getQualityPrice_success.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id + "");
        params.addBodyParameter("wallet_type", "3");

        // 查询数字钱包余额
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/money/wallet.do", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    Log.i("AAAA","json:"+json.toString());
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        // data arrives as a string that holds a JSON object, so it is read with
                        // getString and parsed a second time; a missing caution_money key throws
                        // and leads to getQualityPrice_catch.
                        JSONObject json1 = new JSONObject(json.getString("data"));
                        serviceList.setBzj(json1.getString("caution_money"));
                        serviceList.setResults("getQualityPrice_success");
                        OnMessageResponse(serviceList);
                    } else {
                        serviceList.setResults("getQualityPrice_error");
                        OnMessageResponse(serviceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceList.setResults("getQualityPrice_catch");
                    OnMessageResponse(serviceList);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("onFailure", "HttpException error..." + msg);
                serviceList.setResults("conn_error");
                OnMessageResponse(serviceList);
            }

        });
    }
    // 服务认证协议
    public void getAgreement(int type) {
        // The agreement type goes out as a string parameter; createHttpTaskNew at the end starts
        // the request only after the listener, the address and these params are all passed to
        // IGetBaseRequest.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type + "");
        // 发送请求
        new IGetBaseRequest(context, new IRequestBasetListener() {

            @Override
            public void success(String jsonRsp) {
                String Data = jsonRsp;
                try {
                    JSONObject json = new JSONObject(Data);
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        // The getString of org.json throws JSONException for a missing data key
                        // instead of returning null, so that case reaches the catch and gives
                        // agreement_catch.
                        if(json.getString("data")!=null) {
                            JSONObject dataJson = new JSONObject(json.getString("data"));
                            // Key names such as addAreement must match the reply's spelling
                            // exactly; any missing key throws and gives agreement_catch.
                            agreement.setAddAreement(dataJson.getString("addAreement"));
                            agreement.setOutAreement(dataJson.getString("outAreement"));
                            agreement.setTitle(dataJson.getString("title"));
                            // The same agreement object is updated on each call, so a receiver
                            // that kept it from an earlier reply sees the new values.
                            agreement.setType(dataJson.getInt("type"));
                            serviceList.setAgreement(agreement);
                            serviceList.setResults("agreement_success");
                            OnMessageResponse(serviceList);
                        }else{
                            serviceList.setResults("agreement_error");
                            OnMessageResponse(serviceList);
                        }
                    } else {
                        serviceList.setResults("agreement_error");
                        OnMessageResponse(serviceList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    serviceList.setResults("agreement_catch");
                    OnMessageResponse(serviceList);
                }
            }

            @Override
            public void errorMsg(String msg, int code) {
                // The message and code given to errorMsg are not passed on; receivers see only
                // conn_error.
                serviceList.setResults("conn_error");
                OnMessageResponse(serviceList);

            }
        }, "http://shop.example/Platform-ecommerce//getAgreement.json", params).createHttpTaskNew();
    }
}
