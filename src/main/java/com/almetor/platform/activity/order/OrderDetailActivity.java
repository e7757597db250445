/*
 * Shows the full detail of one order. initialize requests the order by the "orderId" intent extra,
 * and the activity receives the reply itself through onBusinessResponse, which passes a non-null
 * result to setData. setData fills the address, logistics, gift, memo and merchandise views and
 * stores itelNum, post_name and post_code. The click handlers later use these values to dial, open
 * a chat, or open the logistics page. Until a reply arrives, those handlers see an empty itelNum
 * and null post fields.
 */
package com.almetor.platform.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.im.ui.ChatActivity;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.OrderDetailInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.OrderModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;

@ActivityFeature(layout = R.layout.activity_order_detail)
public class OrderDetailActivity extends MBaseActivity implements IBusinessResponseListener<OrderDetailInfo> {

    @ViewInject(R.id.order_detail_requirement_provide_type_txt)
    private TextView supplyTypeTxt;
    @ViewInject(R.id.order_detail__uname_txt)
    private TextView unameTxt;
    @ViewInject(R.id.order_detail_listContainer_layout)
    private LinearLayout container;
    @ViewInject(R.id.order_detail_shipFee_txt)
    private TextView shipFeeTxt;
    @ViewInject(R.id.order_detail_totalMoney_txt)
    private TextView totalTxt;
    @ViewInject(R.id.order_detail_address_consignee_txt)
    private TextView consigneeTxt;
    @ViewInject(R.id.order_detail_address_phone_txt)
    private TextView phoneTxt;
    @ViewInject(R.id.order_detail_address_txt)
    private TextView addressTxt;
    @ViewInject(R.id.order_detail_origin_txt)
    private TextView originTxt;
    @ViewInject(R.id.order_detail_orderNo_txt)
    private TextView orderNoTxt;
    @ViewInject(R.id.order_detail_post_info_txt)
    private TextView postInfoTxt;
    @ViewInject(R.id.order_detail_create_time_txt)
    private TextView createTimeTxt;
    @ViewInject(R.id.order_detail_autoSend_time_txt)
    private TextView autoTimeTxt;
    @ViewInject(R.id.order_detail_call_itel_txt)
    private TextView callItelTxt;
    @ViewInject(R.id.order_detail_sendMessage_txt)
    private TextView sendMsgTxt;
    @ViewInject(R.id.lin_youhui)
    private LinearLayout lin_youhui;
    @ViewInject(R.id.tv_liuyan)
    private TextView tv_liuyan;
    private OrderModel orderModel;
    private BitmapUtils bitmapUtils;
    /**
     * The pattern always gives two decimals, e.g. 85 becomes "85.00" and 3.456 becomes "3.46".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Starts as "" so the call and chat handlers pass an empty string, not null, if they are
     * tapped before the data loads.
     */
    private String itelNum = "";
    private String post_name;
    private String post_code;

    @OnClick(R.id.order_detail_call_itel_txt)
    public void callItel(View view) {
        JumpItelPhoneUtil jumpItelPhoneUtil = new JumpItelPhoneUtil(context);
        jumpItelPhoneUtil.jump(itelNum);
    }

    @OnClick(R.id.order_detail_sendMessage_txt)
    public void sendMsg(View view) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The chat screen receives the number that setData stored from the order detail.
        intent.putExtra("destItel", itelNum);
        animStart(intent);
    }

    @OnClick(R.id.order_detail_check_post_layout)
    public void checkPost(View view) {
        Intent intent = new Intent(context, LogisticsDetailsActivity.class);
        intent.putExtra("post_name", post_name);
        intent.putExtra("post_code", post_code);
        // Passes the tracking number and carrier name stored by setData; both are "" when the
        // order has no post_code.
        startActivityForResult(intent, 1);
    }

    /**
     * Binds one OrderDetailInfo to the views. It reads getOrder() and the first merchandise entry
     * before the null check on the order, so it needs a non-null order and a list with at least
     * one entry. The header shows the shop title of that first entry only.
     */
    private void setData(OrderDetailInfo info) {
        itelNum = info.getItel();

        LayoutInflater inflater = LayoutInflater.from(context);
        consigneeTxt.setText("收货人:" + info.getOrder().getReceiver());
        phoneTxt.setText("电    话:" + info.getOrder().getPhone());
        addressTxt.setText("收货地址:" + info.getOrder().getShip_address());
        String postInfo = "";
        // A null post_code means there is no tracking number. The label then shows a placeholder,
        // and both stored fields become "" so the logistics page gets empty strings instead of
        // null.
        if (info.getOrder().getPost_code() == null)
            postInfo = "(未能获取)";
        else
            postInfo = info.getOrder().getPost_code() + "(" + info.getOrder().getPost_name() + ")";

        post_name = info.getOrder().getPost_code() == null ? "" : info.getOrder().getPost_name();
        post_code = info.getOrder().getPost_code() == null ? "" : info.getOrder().getPost_code();

        postInfoTxt.setText("物流单号:" + postInfo);
        unameTxt.setText(info.getOrderMerchandiseList().get(0).getShop_title());

        int tempCount = 0;
        int ship_type = info.getOrder().getShip_type();
        OrderInfo orderInfo = info.getOrder();
        if (orderInfo != null) {
            // 设置赠品
            ArrayList<GiftSupplyTitles> array = orderInfo.getGift_supplys_02();
            // Each gift adds one row to lin_youhui, with the title prefixed by 【赠品】; a null list
            // adds nothing.
            if (array != null) {
                for (GiftSupplyTitles gig : array) {
                    LayoutInflater li = LayoutInflater.from(context);
                    View vv = li.inflate(R.layout.layout_zenshop, null);
                    TextView tv_shopname = (TextView) vv
                            .findViewById(R.id.tv_shopname);
                    tv_shopname.setText("【赠品】"
                            + gig.getTitle());
                    lin_youhui.addView(vv);
                }
            }
            // 设置留言
            String memo = orderInfo.getMemo();
            // A null or empty memo leaves tv_liuyan showing whatever the layout already holds.
            if (!TextUtils.isEmpty(memo)) {
                tv_liuyan.setText(memo);
            }
        }
        int childCount = info.getOrderMerchandiseList().size();
        for (int i = 0; i < childCount; i++) {
            OrderMerchandiseInfo merchandiseInfo = info.getOrderMerchandiseList().get(i);
            View tempView = inflater.inflate(R.layout.order_child_item_layout, null);
            ImageView img = (ImageView) tempView.findViewById(R.id.order_child_item_goods_img);
            TextView nameTxt = (TextView) tempView.findViewById(R.id.order_child_item_goodsname_txt);
            TextView typeTxt = (TextView) tempView.findViewById(R.id.order_child_item_type_txt);
            TextView priceTxt = (TextView) tempView.findViewById(R.id.order_child_item_price_txt);
            TextView pensongTxt = (TextView) tempView.findViewById(R.id.order_item_choose_dispatching_txt);
            // Detail rows hide the showlinview01 view and the delivery-choice layout of the shared
            // row layout.
            tempView.findViewById(R.id.showlinview01).setVisibility(View.GONE);
            tempView.findViewById(R.id.showlinview01).setVisibility(View.GONE);
            RelativeLayout order_item_dispatching_layout = (RelativeLayout) tempView.findViewById(R.id.order_item_dispatching_layout);
            order_item_dispatching_layout.setVisibility(View.GONE);
            bitmapUtils.display(img, merchandiseInfo.getImage_url());

            nameTxt.setText(merchandiseInfo.getSupply_title());
            typeTxt.setText(merchandiseInfo.getRules().replace("{", "").replace("}", "").replace("\"", ""));
            // Price uses the two-decimal format and is followed by the quantity, e.g. price 12.5
            // and quantity 3 show "￥12.50     X 3".
            priceTxt.setText("￥" + decimalFormat.format(merchandiseInfo.getBuy_price()) + "     X " + merchandiseInfo.getBuy_quantity());
            tempCount += merchandiseInfo.getBuy_quantity();
            if (ship_type == 0) {
                pensongTxt.setText("线上交易");
            } else {
                pensongTxt.setText("线上交易");
            }
            container.addView(tempView);
        }
        // The fee and the total both use the same two-decimal format, e.g. a fee of 0 shows
        // "￥0.00".
        shipFeeTxt.setText("￥" + decimalFormat.format(info.getOrder().getShip_fee()));
        totalTxt.setText("￥" + decimalFormat.format(info.getOrder().getAll_amount()));
        // Any wherefrom value other than "supply" is labelled as a demand order.
        originTxt.setText("订单来源:" + (info.getOrder().getWherefrom().equals("supply") ? "供应订单" : "需求订单"));
        orderNoTxt.setText("订单编号:" + info.getOrder().getOrderno());
        // The creation-time label is filled from the order's updatetime field.
        createTimeTxt.setText("创建时间:" + info.getOrder().getUpdatetime());
        autoTimeTxt.setText("自动收货时间:" + info.getOrder().getExpiredtime());
    }

    @OnClick(R.id.action_back)
    public void onBack(View view) {
        animFinish();
    }

    @Override
    public void onKeydown() {
        animFinish();
    }

    @Override
    public void release() {

    }

    @Override
    public void initialize() {
        orderModel = new OrderModel(context);
        // getIntExtra returns -1 when no orderId was passed, and the id is sent as a string, so 42
        // becomes "42" and a missing id becomes "-1".
        orderModel.getOrderDetail(this, getIntent().getIntExtra("orderId", -1) + "");
        bitmapUtils = BitmapHelp.getBitmapUtils(OrderDetailActivity.this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_head);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(OrderDetailActivity.this).scaleDown(3));
    }

    @Override
    public void onBusinessResponse(OrderDetailInfo result) {
        // A null result is treated as a failed request: only a toast is shown, and the views keep
        // their layout defaults.
        if (result != null) {
            setData(result);
        } else {
            T.s(context, "获取信息失败");
        }
    }
}
