/*
 * Sends after-sale order requests (confirm receipt, appraise, apply for a return, fetch return
 * details, list couriers, fill in shipping info) and parses two of the responses. Each request
 * method fills RequestParams and hands them to an IGetBaseRequest with a literal endpoint URL and
 * the listener given at construction, then calls createHttpTask. Replies reach that single
 * listener. Some methods take the user id from LoginModel and others take it from the caller. The
 * two parsers, getBackOrderEntity and getarrlist, turn response strings into an entity or a list
 * of names.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.GetBackOrderEntity;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.model.base.IGetBaseRequest;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.master.mtutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitorderModel {
    private Context context;
    private IRequestBasetListener irequestBasetListener;

    public ExitorderModel(Context context, IRequestBasetListener irequestBasetListener) {
        this.context = context;
        this.irequestBasetListener = irequestBasetListener;
    }

    /**
     * 确认收货
     */
    public void submitRecivice(String orderno, String payPwd, String shop_id) {
        UserInfo userInfo = LoginModel.getLoginUserInfo(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno", orderno);
        params.addBodyParameter("user_id", "" + userInfo.getUserId());
        // The pay password is passed through Md5Util.MD5 first; the plain payPwd argument is not
        // itself added to the params.
        params.addBodyParameter("payPwd", Md5Util.MD5(payPwd));
        params.addBodyParameter("shop_id", shop_id);
        IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener,
                "http://shop.example/Platform-ecommerce/order/submitRecivice.json", params);
        request.createHttpTask();
    }

    /**
     * 订单评价
     */
    public void appraiseOrder(String appraiseList) {
        RequestParams params = new RequestParams();
        // The appraisal list goes as one string that the caller has already built.
        params.addBodyParameter("appraiseList", appraiseList);
        IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener,
                "http://shop.example/Platform-ecommerce/order/appraiseOrder.json", params);
        request.createHttpTask();
    }

    /**
     * 申请退货
     */
    public void backOrder(String backorder_id, String order_id,String orderno, String shop_id, String back_price, String back_memo, String back_photo, String status
            , String post_name, String post_code, String business_memo, String business_photo,String user_id) {
        RequestParams params = new RequestParams();
        // A null or empty backorder_id is sent as an empty string. The other fields are forwarded
        // exactly as given.
        params.addBodyParameter("backorder_id", TextUtils.isEmpty(backorder_id)?"":backorder_id );
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("orderno", orderno);
        // Unlike submitRecivice and getBackOrder, the user id here comes from the caller and not
        // from LoginModel.
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("shop_id", shop_id);
        params.addBodyParameter("back_price", back_price);
        params.addBodyParameter("back_memo", back_memo);
        params.addBodyParameter("back_photo", back_photo);
        params.addBodyParameter("status", status);
        params.addBodyParameter("post_name", post_name);
        params.addBodyParameter("post_code", post_code);
        params.addBodyParameter("business_memo", business_memo);
        params.addBodyParameter("business_photo", business_photo);
        IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener,
                "http://shop.example/Platform-ecommerce/order/backOrder.json", params);
        request.createHttpTask();
    }

    /**
     * 获取退货申请详情
     */
    public void getBackOrder(String orderno, String shop_id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno", orderno);
        UserInfo userInfo = LoginModel.getLoginUserInfo(context);
        params.addBodyParameter("user_id", "" + userInfo.getUserId());
        params.addBodyParameter("shop_id", shop_id);
        IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener,
                "http://shop.example/Platform-ecommerce/order/getBackOrder.json", params);
        request.createHttpTask();
    }

    @SuppressWarnings("unused")
    public GetBackOrderEntity getBackOrderEntity(String json) {
        GetBackOrderEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // data is read as text and parsed again, so it must be an object; otherwise the catch
            // returns null.
            JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
            entity = new Gson().fromJson(jsonObjectdata.toString(), new TypeToken<GetBackOrderEntity>() {
            }.getType());

            // When present, business_back_date overwrites whatever Gson put into receiving_date.
            if (!jsonObjectdata.isNull("business_back_date")) {
                entity.setReceiving_date(jsonObjectdata.getString("business_back_date"));
            }

            if (!jsonObjectdata.isNull("back_photo")) {
                String back_photo = jsonObjectdata.getString("back_photo");
                if (!TextUtils.isEmpty(back_photo)) {
                    // back_photo holds a JSON array as text. Its thumb values are joined, each
                    // followed by a comma: [{"thumb":"a"},{"thumb":"b"}] gives "a,b,".
                    JSONArray ja = new JSONArray(back_photo);
                    String imguri = "";
                    for (int k = 0; k < ja.length(); k++) {
                        JSONObject json1 = ja.optJSONObject(k);
                        String thumb = json1.getString("thumb");
                        imguri = imguri + thumb + ",";
                    }
                    entity.setBack_photo(imguri);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error, such as a missing thumb, discards the entity already parsed, and
            // null is returned.
            entity = null;
        }
        return entity;
    }

    /**
     * 获取快递公司列表
     */
    public void getPostList(int start, int limit) {
        RequestParams params = new RequestParams();
        // start and limit are converted to strings by concatenation and sent unchanged.
        params.addBodyParameter("start", "" + start);
        params.addBodyParameter("limit", "" + limit);
        IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener,
                "http://shop.example/Platform-ecommerce/order/getPostList.json", params);
        request.createHttpTask();
    }

    /**
     * Collects the name of each element of the data array in order. On a JSON error it returns the
     * names gathered so far, or an empty list.
     */
    public ArrayList<String> getarrlist(String json) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray ja = new JSONArray(jsonObject.getString("data"));
            for (int k = 0; k < ja.length(); k++) {
                JSONObject json1 = ja.optJSONObject(k);
                arrayList.add(json1.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 物流信息回填
     */
    public void sendGoods(String post_name,String user_id,String post_code,String orderno,String shop_id) {
        // Every id and courier field comes from the caller; nothing is read from the login state
        // here.
        RequestParams params = new RequestParams();
        params.addBodyParameter("post_name", post_name);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("post_code", post_code);
        params.addBodyParameter("orderno", orderno);
        params.addBodyParameter("shop_id", shop_id);
        IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener,
                "http://shop.example/Platform-ecommerce/order/sendGoods.json", params);
        request.createHttpTask();
    }
}
