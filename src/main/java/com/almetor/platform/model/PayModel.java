/*
 * Talks to the shop's payment server for the logged-in user, whose id both requests read from
 * LoginModel.getLoginUserInfo(context). getBalance posts a wallet query and hands the remaining
 * balance to the listener it is given. doSubmit splits an order total between wallet balance and a
 * third-party channel, posts it, and reports through OnMessageResponse inherited from
 * AbstractModel. getOrderInfo then turns a returned PayEntity into a quoted key=value order
 * string. Both network calls are asynchronous, so results arrive only in the callbacks.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.almetor.platform.entity.PayEntity;
import com.almetor.platform.entity.WeixinBean;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel extends AbstractModel {

    private Context context;
	/**
	 * Always renders two decimals, e.g. 9.5 becomes "9.50"; used only for total_fee in
	 * getOrderInfo.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public PayModel(Context mContext){
        context = mContext;
    }

    @Override
    public void fetchData(Object... params) {

    }

    /**
     * The listener gets a BigDecimal only on a full success. It gets null for a null response, a
     * code or ret mismatch, a JSON error or a network failure, so callers must treat null as
     * "balance unknown".
     */
    public void getBalance(final IBusinessResponseListener<BigDecimal> moneyBack){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_id",LoginModel.getLoginUserInfo(context).getUserId()+"");
        param.addBodyParameter("wallet_type","1");
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/money/wallet.do", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if(stringResponseInfo != null) {
                    S.o(stringResponseInfo.result);
                    try {
                        JSONObject object = new JSONObject(stringResponseInfo.result);
                        // Both checks must pass; a response with code 200 but a non-zero ret still
                        // yields null.
                        if(object.getInt("code") == 200 && object.getInt("ret") == 0){
                            JSONObject data = object.getJSONObject("data");
                            // BigDecimal.valueOf goes through Double.toString, so a remain_money
                            // of 12.5 becomes 12.5 rather than a long binary expansion.
                            moneyBack.onBusinessResponse(BigDecimal.valueOf(data.getDouble("remain_money")));
                        }else{
                            moneyBack.onBusinessResponse(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        moneyBack.onBusinessResponse(null);
                    }

                }else{
                    moneyBack.onBusinessResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                moneyBack.onBusinessResponse(null);
            }
        });
    }

    /**
     * thirdPayYype 0 means no third-party channel. The flag and type choose how totalPrice is
     * split into the is_remain, remain_money, third_party_type and third_party_money fields, and
     * the outcome arrives via OnMessageResponse as a PayEntity or null.
     */
    public void doSubmit(View view,String orderNos,String totalOrderNo,BigDecimal totalPrice,BigDecimal balance,
                         boolean enableBalancePay,String pwd,final int thirdPayYype){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_id",LoginModel.getLoginUserInfo(context).getUserId()+"");
        param.addBodyParameter("order_nos",orderNos);
        param.addBodyParameter("total_order_no",totalOrderNo);
        // The password is sent only as its Md5Util.MD5 hash.
        param.addBodyParameter("pay_pwd", Md5Util.MD5(pwd));
        // Balance only: the whole totalPrice is charged to the wallet.
        if(enableBalancePay && thirdPayYype == 0){//只使用余额支付
            param.addBodyParameter("is_remain","1");
            param.addBodyParameter("remain_money",totalPrice + "");
            param.addBodyParameter("third_party_type","0");
            param.addBodyParameter("third_party_money","0");
        }else if(!enableBalancePay && thirdPayYype != 0){//只使用第三方支付
            param.addBodyParameter("is_remain","0");
            param.addBodyParameter("remain_money","0");
            param.addBodyParameter("third_party_type",thirdPayYype+"");
            param.addBodyParameter("third_party_money",totalPrice+"");
        }else if(enableBalancePay && thirdPayYype != 0){//即使用余额支付也支持第三方支付
            // BigDecimal.compareTo returns 1 or 0 here when balance >= totalPrice, ignoring scale,
            // so 30.0 and 30.00 count as equal and the wallet pays everything.
            if(balance.compareTo(totalPrice) == 1 || balance.compareTo(totalPrice) == 0){
                //1代表前者比后者大,0代表相等则只支付余额
                param.addBodyParameter("is_remain","1");
                param.addBodyParameter("remain_money",totalPrice + "");
                param.addBodyParameter("third_party_type","0");
                param.addBodyParameter("third_party_money","0");
            }else{
                param.addBodyParameter("is_remain","1");
                param.addBodyParameter("remain_money",balance + "");
                param.addBodyParameter("third_party_type",thirdPayYype + "");
                param.addBodyParameter("third_party_money",totalPrice.subtract(balance) + "");
            }
        }
        http.send(HttpRequest.HttpMethod.POST, "http://shop.example/Platform-ecommerce/pay/pay.do", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result);
                    if(json.getInt("ret") ==0 && json.getInt("code") == 200){
                        // For types 2 and 3 the data field is itself a JSON string, and only its
                        // tn value is passed on, stored as the PayEntity body.
                        if(thirdPayYype == 2 || thirdPayYype == 3) {
							String tn  = new JSONObject(json.getString("data")).getString("tn");
							PayEntity pe = new PayEntity();
							pe.setBody(tn);
							OnMessageResponse(pe);
                        }else if(thirdPayYype == 4){//微信支付
							String str = json.getString("data");
							if(TextUtils.isEmpty(str)){
								OnMessageResponse(null);
								return;
							}
							Gson gson = new Gson();
							WeixinBean weixinBean = gson.fromJson(str,WeixinBean.class);
							JSONObject pack = new JSONObject(str);
							String packageResult = pack.getString("package");
							weixinBean.setPackageStr(packageResult);
							PayEntity payEntity = new PayEntity();
							payEntity.setWeixinBean(weixinBean);
							OnMessageResponse(payEntity);
						}else{
                            // Any other type maps data straight onto PayEntity; an empty body is
                            // replaced by "pay_success", so callers receive a non-empty body on
                            // success.
                            String result = json.getString("data");
                            Gson gson = new Gson();
                            PayEntity payEntity = gson.fromJson(result,PayEntity.class);
                            if(TextUtils.isEmpty(payEntity.getBody()))
                                payEntity.setBody("pay_success");
                            OnMessageResponse(payEntity);
                        }

                    }else if(json.getInt("code") == 406){
                        com.almetor.platform.util.T.s(context,json.getString("msg"));
                        OnMessageResponse(null);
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
                // A network failure passes a fixed retry message to T.s and reports null.
                S.o("<<onFailure>>" + s);
                com.almetor.platform.util.T.s(context,"支付失败，请重新支付");
                OnMessageResponse(null);
            }
        });
    }
    /**
     * Builds key="value" pairs joined by '&' in a fixed order from partner through sign_type.
     * String concatenation turns any null getter into the text "null". total_fee goes through
     * decimalFormat, while sign is copied as given and not computed here.
     */
    public String getOrderInfo(PayEntity payEntity) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + payEntity.getPartner()
                + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\""
                + payEntity.getSeller_id() + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\""
                + payEntity.getOut_trade_no() + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\""
                + payEntity.getSubject() + "\"";
        // 商品详情
        orderInfo += "&body=" + "\""
                + payEntity.getBody() + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\""
                + decimalFormat.format(payEntity.getTotal_fee()) + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\""
                + payEntity.getNotify_url() + "\"";
        // 接口名称
        orderInfo += "&service=\"" + payEntity.getService() + "\"";
        // 支付类型
        orderInfo += "&payment_type=\"" + payEntity.getPayment_type() + "\"";
        // 参数编码
        orderInfo += "&_input_charset=\"" + payEntity.get_input_charset() + "\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"" + payEntity.getIt_b_pay() + "\"";
        // 订单信息签名
        orderInfo += "&sign=\"" + payEntity.getSign()+ "\"";
        // 签名方式
        orderInfo += "&sign_type=\"" + payEntity.getSign_type()+ "\"";
        return orderInfo;
    }
}
