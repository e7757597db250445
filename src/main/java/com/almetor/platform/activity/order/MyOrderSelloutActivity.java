/*
 * Lists a shop's sold orders filtered by five status tabs, with a cursor bar sliding under the
 * selected tab. Choosing a tab sets status, and every fetch sends the shop id, that status, an
 * offset and a page size of 10 to OrderSelloutModel. First-page results arrive in
 * onBusinessResponse and replace dataList after an 800 ms delay; load-more results arrive in
 * loadMoreResponseListener and are appended. OrderAdapter builds each row with action buttons that
 * depend on the order's state, and several of them open screens whose results lead to a refetch.
 * Tab clicks, refreshes and startup disable the tabs, and the delayed first-page handler enables
 * them again.
 */
package com.almetor.platform.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.order.delegate.OperationCompleteDelegate;
import com.almetor.platform.activity.order.exitorder.ExitBackGoodsActivity;
import com.almetor.platform.activity.order.exitorder.ExitMoneyActivity;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.MySelloutOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.OrderSelloutModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The activity is itself the listener for first-page order lists, for the list's refresh and
 * load-more events, and for operation-complete callbacks.
 */
@ActivityFeature(layout = R.layout.activity_my_order_sellout)
public class MyOrderSelloutActivity extends MBaseActivity implements IBusinessResponseListener<ArrayList<MySelloutOrderInfo>>, MasterListView.OnRefreshListener, OperationCompleteDelegate {
    /**
     * Bar under the tabs that is translated horizontally to the selected tab by scroll.
     */
    @ViewInject(R.id.cursor)
    private TextView cursor;
    /**
     * The five tabs are also gathered into views; onClick reads each tab's tag as its integer
     * position.
     */
    @ViewInject(R.id.text1)
    private TextView t1;

    @ViewInject(R.id.text2)
    private TextView t2;
    @ViewInject(R.id.text3)
    private TextView t3;
    @ViewInject(R.id.text4)
    private TextView t4;
    @ViewInject(R.id.text5)
    private TextView t5;
    @ViewInject(R.id.myListView)
    private MyListView listView;

    /**
     * Starts as a 50 px cap in initImageView and is lowered to tabWidth when a tab is narrower
     * than that.
     */
    private int bmpWidth;
    /**
     * Screen width divided by the five tabs, for example 1080 / 5 = 216 px; it is the step of
     * every cursor translation.
     */
    private int tabWidth;
    private OrderSelloutModel orderSelloutModel;
    /**
     * Null until the first response is applied, and the adapter counts 0 rows until then.
     * First-page responses replace it and load-more responses append to it.
     */
    private ArrayList<MySelloutOrderInfo> dataList;
    private OrderAdapter orderAdapter;
    private ArrayList<View> views;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private int offset = 0;// 动画图片偏移量
    /**
     * Tab where the cursor currently sits; it is the start point of the next animation.
     */
    private int currentIndex = 0;// 当前页卡编号
    /**
     * Order-status filter sent with every request; it is set from the launch type or by
     * setTagTextViewColor.
     */
    private int status = 0; //请求数据用
    /**
     * Page counter. First-page requests reset it to 0, and load more sends start * limit as the
     * offset, so start 2 sends "20".
     */
    private int start = 0;
    /**
     * Page size; a first-page result with at least this many rows turns pull-to-load on.
     */
    private int limit = 10;

    /**
     * Last selected tab; clicks on this tab are ignored.
     */
    private int current = 0;


    /**
     * Static loader configured in initialize and used by the adapter for avatars and goods images.
     */
    public static BitmapUtils bitmapUtils;

    /**
     * The back key and the toolbar back button both close the screen through animFinish.
     */
    @Override
    public void onKeydown() {
        animFinish();
    }

    @OnClick(R.id.toolbar_imgbtn_back)
    public void onBack(View v) {
        animFinish();
    }

    @Override
    public void release() {
        // Undoes the registration made in initialize, so the model stops delivering lists to this
        // activity.
        orderSelloutModel.removeBusinessResponseListener(this);
    }

    /**
     * Sizes the cursor, picks the starting tab from the launch intent and sends the first request.
     * It depends on views, orderSelloutModel and orderAdapter already being set up by initialize.
     */
    public void initImageView() {
        bmpWidth = 50;// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // For example, 1080 / 5 = 216, so the 50 px cap stays; on a screen under 250 px wide the
        // tab is narrower than 50 and the cursor is clamped to the tab width.
        tabWidth = screenW / views.size();
        if (bmpWidth > tabWidth) {
            cursor.getLayoutParams().width = tabWidth;
            bmpWidth = tabWidth;
        }
        offset = (tabWidth - bmpWidth) / 4;// 计算偏移量

        // 设置游标尺寸
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, 5);
        // The cursor is then made one full tab wide and 5 px tall, which replaces the clamped
        // width set above.
        cursor.setLayoutParams(lp);
        // Type 1 or 4 preselects the second or fifth tab, and any other value, including a missing
        // extra read as 0, keeps the first tab. scroll runs while the adapter is still empty, so
        // for types 1 and 4 it also schedules its own fetch 800 ms after the request below.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            status = 1;
            scroll(1);
        } else if (type == 4) {
            status = 4;
            scroll(4);
        } else {
            t1.setTextColor(getResources().getColor(R.color.red_new));
        }
        // First page for the chosen status; shop id, status, offset and limit are all sent as
        // strings.
        orderSelloutModel.getOrderList(LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", start + "", limit + "");
    }

    /**
     * The order matters: views must be filled before initImageView divides by views.size(), the
     * model must exist before it fetches, and the adapter must be attached before scroll reads
     * getCount.
     */
    @Override
    public void initialize() {
        views = new ArrayList<View>();
        orderSelloutModel = new OrderSelloutModel(context);
        orderSelloutModel.addBusinessResponseListener(this);

        views.add(t1);
        views.add(t2);
        views.add(t3);
        views.add(t4);
        views.add(t5);

        orderAdapter = new OrderAdapter();
        listView.setAdapter(orderAdapter);
        // Refresh events carry id 0. Both pull gestures stay off until the first response handler
        // turns them on.
        listView.setOnRefreshListener(this, 0);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // After 500 ms this only shows the list's refresh indicator; the actual request is sent by
        // initImageView.
        final Handler mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listView.startRefresh();
            }
        };
        // Tabs stay disabled until the first response is applied and enableView runs.
        disableView();
        mhandler.sendEmptyMessageDelayed(0, 500);
        initImageView();

        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        // Avatars and goods images use the default head drawable both while loading and on
        // failure. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and the maximum
        // size is the screen size passed through scaleDown(3).
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_head);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));
    }

    private void disableView() {
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    private void enableView() {
        for (View view : views) {
            view.setEnabled(true);
        }
    }

    @OnClick({R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5})
    public void onClick(View v) {
        // The tag must hold an integer string, otherwise parseInt throws.
        int pos = Integer.parseInt(v.getTag().toString());

        // Re-clicking the selected tab neither disables the tabs nor refetches.
        if (current != pos) {
            disableView();
            scroll(pos);
        }
    }

    /**
     * 滑动切换下标
     *
     * @param pos
     */
    public void scroll(int pos) {
        current = pos;
        // The start is computed from currentIndex before it is overwritten; with 216 px tabs,
        // moving from tab 0 to tab 3 animates from 0 to 648 px.
        TranslateAnimation animation = new TranslateAnimation(tabWidth * currentIndex, tabWidth * pos, 0, 0);
        currentIndex = pos;
        // The animation moves only the drawing, so without fill-after the cursor would jump back
        // to its laid-out position.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        cursor.startAnimation(animation);

        setTagTextViewColor(pos);
    }

    /**
     * 设置高亮tag textView
     *
     * @param pos
     */
    public void setTagTextViewColor(int pos) {
        switch (pos) {
            case 0:
                t1.setTextColor(getResources().getColor(R.color.red_new));
                t2.setTextColor(getResources().getColor(android.R.color.black));
                t3.setTextColor(getResources().getColor(android.R.color.black));
                t4.setTextColor(getResources().getColor(android.R.color.black));
                t5.setTextColor(getResources().getColor(android.R.color.black));
                status = 0;
                break;
            case 1:
                t1.setTextColor(getResources().getColor(android.R.color.black));
                t2.setTextColor(getResources().getColor(R.color.red_new));
                t3.setTextColor(getResources().getColor(android.R.color.black));
                t4.setTextColor(getResources().getColor(android.R.color.black));
                t5.setTextColor(getResources().getColor(android.R.color.black));
                status = 1;
                break;
            case 2:
                t1.setTextColor(getResources().getColor(android.R.color.black));
                t2.setTextColor(getResources().getColor(android.R.color.black));
                t3.setTextColor(getResources().getColor(R.color.red_new));
                t4.setTextColor(getResources().getColor(android.R.color.black));
                t5.setTextColor(getResources().getColor(android.R.color.black));
                status = 2;
                break;
            case 3:
                t1.setTextColor(getResources().getColor(android.R.color.black));
                t2.setTextColor(getResources().getColor(android.R.color.black));
                t3.setTextColor(getResources().getColor(android.R.color.black));
                t4.setTextColor(getResources().getColor(R.color.red_new));
                t5.setTextColor(getResources().getColor(android.R.color.black));
                status = 3;
                break;
            case 4:
                t1.setTextColor(getResources().getColor(android.R.color.black));
                t2.setTextColor(getResources().getColor(android.R.color.black));
                t3.setTextColor(getResources().getColor(android.R.color.black));
                t4.setTextColor(getResources().getColor(android.R.color.black));
                t5.setTextColor(getResources().getColor(R.color.red_new));
                status = 4;
                break;
        }


        // Both pull gestures stay off until the first-page handler turns them on again.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // With rows shown, the list jumps to position 1, the refresh starts 200 ms later and the
        // fetch runs 800 ms after that, about 1 s in total. An empty list starts the refresh at
        // once and fetches after 800 ms.
        if (orderAdapter.getCount() > 0) {
            listView.setSelection(1);

            startHandler.sendEmptyMessageDelayed(1, 200);
        } else {
            listView.startRefresh();
            startHandler.sendEmptyMessageDelayed(0, 800);
        }
    }


    /**
     * Message 0 resets start and requests the first page; message 1 shows the refresh and then
     * posts message 0 after 800 ms. status is read when the message is handled, so a tab switched
     * in between decides what is fetched.
     */
    Handler startHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    start = 0;
                    orderSelloutModel.getOrderList(LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", start + "", limit + "");
                    break;
                case 1:
                    listView.startRefresh();
                    startHandler.sendEmptyMessageDelayed(0, 800);
                    break;
            }
        }
    };


    /**
     * Handles first-page lists only; load more uses its own listener. The result is applied 800 ms
     * later on a Handler.
     */
    @Override
    public void onBusinessResponse(final ArrayList<MySelloutOrderInfo> result) {

        Handler badOrderHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                listView.stopRefresh();
                // The result replaces the list even when it is null, which leaves the adapter with
                // 0 rows.
                dataList = result;
                orderAdapter.notifyDataSetChanged();

                // A full page suggests more data: 10 rows turn load more on, 7 rows turn it off.
                if (dataList != null && dataList.size() >= limit) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                listView.setPullRefreshEnable(true);
                listView.setRefreshTime(context);

                // Ends the tab lockout started by a tab click, a refresh or initialize.
                enableView();
            }
        };

        badOrderHandler.sendEmptyMessageDelayed(0, 800);
    }

    /***
     * 刷新
     */
    @Override
    public void onRefresh(int id) {
        disableView();
        listView.saveRefreshStrTime();
        listView.startRotateProgress();
        listView.setPullRefreshEnable(false);
        start = 0;
        orderSelloutModel.getOrderList(LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", start + "", limit + "");
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(int id) {
        start++;

        orderSelloutModel.loadMore(loadMoreResponseListener, LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", start * limit + "", limit + "");
        S.o("onLoadMore");
    }

    /**
     * A null result is treated as a failure: start is decremented so the next load more asks for
     * the same offset again. Load more is only turned on by the first-page handler when dataList
     * is non-null and full, and addAll relies on that.
     */
    private IBusinessResponseListener<ArrayList<MySelloutOrderInfo>> loadMoreResponseListener = new IBusinessResponseListener<ArrayList<MySelloutOrderInfo>>() {
        @Override
        public void onBusinessResponse(ArrayList<MySelloutOrderInfo> result) {
            listView.stopLoadMore();
            if (result != null) {
                if (result.size() > 0) {
                    dataList.addAll(result);
                    // A page shorter than a full page means there is nothing more to load.
                    if (result.size() < limit) {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    // An empty page means the end of the data, so load more is turned off.
                    listView.setPullLoadEnable(false);
                }

                orderAdapter.notifyDataSetChanged();
            } else {
                S.o(">>>load more error>>");
                start--;
            }
        }
    };

    /**
     * Rows are backed by dataList. getView inflates a fresh row on every call and ignores
     * convertView, so the goods, gift and button views it adds never pile up on a reused row.
     */
    class OrderAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public OrderAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Throws while dataList is null, but getCount reports 0 then, so no position is
            // requested.
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Builds one order row: buyer avatar and name, source label, state, gift lines, one line
         * per goods item, a colored totals line and the buttons for the order's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            final MySelloutOrderInfo selloutOrderInfo = dataList.get(position);

            View parentView = LayoutInflater.from(context).inflate(R.layout.item_sellout_order, null);
            ViewUtil.inject(holder, parentView);
            // Tapping the row opens the order detail screen for this order's id.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("orderId", selloutOrderInfo.getOrder().getId());
                    animStart(intent);
                }
            });


            bitmapUtils.display(holder.uHeadImg, selloutOrderInfo.getPhoto_path());
            holder.unameTxt.setText(selloutOrderInfo.getNickname());
            String orderstr = selloutOrderInfo.getOrder().getWherefrom();
            // Only a wherefrom equal to "supply" selects the supply-order label; every other value
            // gets the demand-order label.
            if (orderstr.equals("supply")) {
                holder.requirementProvideTypeTxt.setText("供应订单");
            } else {
                holder.requirementProvideTypeTxt.setText("需求订单");
            }
            // Counts goods lines, not quantities; this text is replaced by the styled totals
            // further down.
            holder.totalTxt.setText("共计" + selloutOrderInfo.getOrderMerchandiseList().size() + "件商品  合计:￥ " + selloutOrderInfo.getOrder().getAll_amount());

            // Statuses outside 0 to 9 map to an empty string, which hides the state label.
            String state = getStateByOrderStatus(selloutOrderInfo.getOrder().getOrder_status());
            if (TextUtils.isEmpty(state)){
                holder.orderStateTxt.setVisibility(View.GONE);
            }else{
                holder.orderStateTxt.setVisibility(View.VISIBLE);
                holder.orderStateTxt.setText(state);
            }


            int ship_type = selloutOrderInfo.getOrder().getShip_type();

            OrderInfo orderInfo = selloutOrderInfo.getOrder();
            if (orderInfo != null) {

                // Each gift adds one line prefixed by the gift marker; a null list adds none.
                ArrayList<GiftSupplyTitles> array = orderInfo.getGift_supplys_02();

                if (array != null) {
                    for (GiftSupplyTitles gig : array) {

                        LayoutInflater li = LayoutInflater.from(context);
                        View vv = li.inflate(R.layout.layout_zenshop, null);
                        TextView tv_shopname = (TextView) vv.findViewById(R.id.tv_shopname);
                        tv_shopname.setText("【赠品】" + gig.getTitle());
                        holder.lin_youhui.addView(vv);
                    }

                }
            }


            // Sums quantities, so lines with quantities 2 and 3 give "共计5件商品", while the count
            // above shows 2.
            int tempCount = 0;
            int childCount = selloutOrderInfo.getOrderMerchandiseList().size();
            for (int i = 0; i < childCount; i++) {
                OrderMerchandiseInfo merchandiseInfo = selloutOrderInfo.getOrderMerchandiseList().get(i);

                View tempView = inflater.inflate(R.layout.order_child_item_layout, null);
                ImageView img = (ImageView) tempView.findViewById(R.id.order_child_item_goods_img);
                TextView nameTxt = (TextView) tempView.findViewById(R.id.order_child_item_goodsname_txt);
                TextView typeTxt = (TextView) tempView.findViewById(R.id.order_child_item_type_txt);
                TextView priceTxt = (TextView) tempView.findViewById(R.id.order_child_item_price_txt);
                TextView pensongTxt = (TextView) tempView.findViewById(R.id.order_item_choose_dispatching_txt);


                bitmapUtils.display(img, merchandiseInfo.getImage_url());
                tempView.findViewById(R.id.showlinview01).setVisibility(View.GONE);
                tempView.findViewById(R.id.showlinview01).setVisibility(View.GONE);
                RelativeLayout order_item_dispatching_layout = (RelativeLayout) tempView.findViewById(R.id.order_item_dispatching_layout);
                order_item_dispatching_layout.setVisibility(View.GONE);

                nameTxt.setText(merchandiseInfo.getSupply_title());
                // Strips braces and quotes from the rules text, for example {"color":"red"}
                // becomes color:red.
                typeTxt.setText(merchandiseInfo.getRules().replace("{", "").replace("}", "").replace("\"", ""));

                // Two decimals are always shown: a price of 12.5 with quantity 3 reads "￥12.50
                // X 3".
                priceTxt.setText("￥" + decimalFormat.format(merchandiseInfo.getBuy_price()) + "     X " + merchandiseInfo.getBuy_quantity());
                tempCount += merchandiseInfo.getBuy_quantity();
                if (ship_type == 0) {
                    pensongTxt.setText("线上交易");
                } else {
                    pensongTxt.setText("线上交易");
                }
                holder.container.addView(tempView);
            }

            //拼接运费合计
            boolean isFree;

            // compareTo ignores scale, so both 0 and 0.00 count as free shipping, which
            // BigDecimal.equals would not.
            if (selloutOrderInfo.getOrder().getShip_fee().compareTo(new BigDecimal(0)) == 0) {
                isFree = true;
            } else {
                isFree = false;
            }

            // The three prefixes set the span boundaries. For example, temp0 "共计5件商品", temp1
            // adding " 含运费 (￥8.00) ", and temp2 adding "合计:￥58.00".
            String temp0 = "共计" + tempCount + "件商品";
            String temp1 = temp0 + (isFree ? " 免运费 " : (" 含运费 (￥" + decimalFormat.format(selloutOrderInfo.getOrder().getShip_fee()) + ") "));
            String temp2 = temp1 + "合计:￥" + decimalFormat.format(selloutOrderInfo.getOrder().getAll_amount());

            SpannableStringBuilder style = new SpannableStringBuilder(temp2);

            // The count part is black; the shipping part is green when free and black otherwise.
            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, temp0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isFree) {
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#47B077")), temp0.length(), temp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(Color.BLACK), temp0.length(), temp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Adding 4 skips the four characters "合计:￥", so only the amount itself is dark red.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#9B0002")), temp1.length() + 4, temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.totalTxt.setText(style);


            // State 0 gets edit and close buttons, 1 a delivery button, 2 a logistics button, and
            // 3 handle-refund and refund-state buttons. Other states get no buttons.
            switch (selloutOrderInfo.getOrder().getOrder_status()) {
                case 0: //待支付
                    //修改订单btn
                    Button modifyOrderBtn = new Button(context);
                    modifyOrderBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    modifyOrderBtn.setText("修改订单");
                    modifyOrderBtn.setTextSize(15.0f);
                    modifyOrderBtn.setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                    modifyOrderBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            S.o(((Button) v).getText().toString());

                            Intent intent = new Intent(context, ModifyOrderActivity.class);
                            intent.putExtra("orderInfo", selloutOrderInfo);
                            // Request 201 leads to a refetch only when the editor returns result
                            // code 200.
                            animStartForResult(intent, 201);
                        }
                    });
                    //关闭订单btn
                    Button closeBtn = new Button(context);

                    LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    closeParams.setMargins(25, 0, 0, 0);
                    closeBtn.setLayoutParams(closeParams);

                    closeBtn.setText("关闭订单");
                    closeBtn.setTextSize(15.0f);
                    closeBtn.setBackgroundResource(R.drawable.order_red_border_btn_bg);
                    closeBtn.setTextColor(getResources().getColor(R.color.red_new));
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The outcome arrives in closeOrderResponseListener, which refetches
                            // on success.
                            orderSelloutModel.closeOrder(closeOrderResponseListener, selloutOrderInfo.getOrder().getOrderno(), selloutOrderInfo.getOrder().getShop_id() + "", selloutOrderInfo.getOrder().getUser_id() + "");
                        }
                    });
                    holder.btnContainer.addView(modifyOrderBtn);
                    holder.btnContainer.addView(closeBtn);
                    break;
                case 1: //待发货
                    //发货 btn
                    Button deliveryBtn = new Button(context);
                    LinearLayout.LayoutParams closeParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    closeParams2.setMargins(25, 0, 0, 0);
                    deliveryBtn.setLayoutParams(closeParams2);

                    deliveryBtn.setText("发货");
                    deliveryBtn.setTextSize(15.0f);
                    deliveryBtn.setBackgroundResource(R.drawable.order_red_border_btn_bg);
                    deliveryBtn.setTextColor(getResources().getColor(R.color.red_new));
                    deliveryBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ExitBackGoodsActivity.class);
                            intent.putExtra("orderInfo", selloutOrderInfo);
                            // Request 202 falls into the general branch of onActivityResult: it
                            // refetches on RESULT_OK with a "data" string extra.
                            animStartForResult(intent, 202);
                            S.o(((Button) v).getText().toString());
                        }
                    });
                    holder.btnContainer.addView(deliveryBtn);
                    break;
                case 2: //待收货
                    //查看物流 btn
                    Button logisticsBtn = new Button(context);
                    LinearLayout.LayoutParams closeParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    closeParams3.setMargins(25, 0, 0, 0);
                    logisticsBtn.setLayoutParams(closeParams3);
                    logisticsBtn.setText("查看物流");
                    logisticsBtn.setTextSize(15.0f);
                    logisticsBtn.setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                    logisticsBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                            intent.putExtra("post_name", selloutOrderInfo.getOrder().getPost_name());
                            intent.putExtra("post_code", selloutOrderInfo.getOrder().getPost_code());
                            // Uses a plain startActivityForResult with request 1, which is handled
                            // by the same general branch.
                            startActivityForResult(intent, 1);
                        }
                    });
                    holder.btnContainer.addView(logisticsBtn);
                    break;
                case 3: //退款中
                    //处理退款 btn
                    Button refundBtn = new Button(context);
                    LinearLayout.LayoutParams closeParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    closeParams5.setMargins(25, 0, 0, 0);
                    refundBtn.setLayoutParams(closeParams5);
                    refundBtn.setText("处理退款");
                    refundBtn.setTextSize(15.0f);
                    refundBtn.setBackgroundResource(R.drawable.order_orange_border_btn_bg);
                    refundBtn.setTextColor(getResources().getColor(R.color.m_orange));
                    refundBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            T.s(context, ((Button) v).getText().toString());
                            Intent tempIntent = new Intent(context, ExitMoneyActivity.class);
                            tempIntent.putExtra("orderInfo", selloutOrderInfo);
                            // Both refund buttons open the same screen: gototype "2" handles the
                            // refund, and "3" below shows its state.
                            tempIntent.putExtra("gototype", "2");
                            animStartForResult(tempIntent, 203);
                        }
                    });
                    //退款状态 btn
                    Button refundStateBtn = new Button(context);
                    LinearLayout.LayoutParams closeParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    closeParams6.setMargins(25, 0, 0, 0);
                    refundStateBtn.setLayoutParams(closeParams6);
                    refundStateBtn.setText("退款状态");
                    refundStateBtn.setTextSize(15.0f);
                    refundStateBtn.setBackgroundResource(R.drawable.order_orange_border_btn_bg);
                    refundStateBtn.setTextColor(getResources().getColor(R.color.m_orange));
                    refundStateBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            T.s(context, ((Button) v).getText().toString());
                            Intent tempIntent = new Intent(context, ExitMoneyActivity.class);
                            tempIntent.putExtra("orderInfo", selloutOrderInfo);
                            tempIntent.putExtra("gototype", "3");
                            animStartForResult(tempIntent, 204);
                        }
                    });
                    // The state button is added first, so it comes before the handle-refund button
                    // in the container.
                    holder.btnContainer.addView(refundStateBtn);
                    holder.btnContainer.addView(refundBtn);
                    break;
            }
            return parentView;
        }


        /**
         * The parameter shadows the activity's status field; it maps order states 0 to 9 to
         * labels, and any other value gives an empty string.
         */
        public String getStateByOrderStatus(int status) {
            String strStatus = "";

            switch (status) {
                case 0: //待支付
                    strStatus = "等待付款";
                    break;
                case 1: //待发货
                    strStatus = "等待发货";
                    break;
                case 2: //待收货
                    strStatus = "等待收货";
                    break;
                case 3: //退款中
                    strStatus = "退款中";
                    break;
                case 4://退款成功
                    strStatus = "退款成功";
                    break;
                case 5://已关闭
                    strStatus = "已关闭";
                    break;
                case 6://确认收货
                    strStatus = "确认收货";
                    break;
                case 7: //已完成
                    strStatus = "已完成";
                    break;
                case 8:
                    strStatus = "退款失败";
                    break;
                case 9:
                    strStatus = "平台介入解决";
                    break;

            }

            return strStatus;
        }

        /**
         * Filled by ViewUtil.inject from the freshly inflated row; each getView call creates its
         * own holder.
         */
        class ViewHolder {
            @ViewInject(R.id.item_sellout_order_uhead_img)
            ImageView uHeadImg;
            @ViewInject(R.id.item_sellout_order_uname_txt)
            TextView unameTxt;
            @ViewInject(R.id.item_sellout_order_requirement_provide_type_txt)
            TextView requirementProvideTypeTxt;
            @ViewInject(R.id.item_sellout_order_state_txt)
            TextView orderStateTxt;
            @ViewInject(R.id.item_sellout_order_count_and_price_txt)
            TextView totalTxt;
            @ViewInject(R.id.item_sellout_order_btn_container)
            LinearLayout btnContainer;
            @ViewInject(R.id.item_sellout_order_listContainer_layout)
            LinearLayout container;
            @ViewInject(R.id.lin_youhui)
            LinearLayout lin_youhui;



        }
    }

    /**
     * 关闭订单请求回调
     */
    private IBusinessResponseListener<Boolean> closeOrderResponseListener = new IBusinessResponseListener<Boolean>() {

        // On success shows a toast and reloads the first page for the current tab, with both pull
        // gestures off until the reply is applied. On failure only a toast is shown and the list
        // is left as it is.
        @Override
        public void onBusinessResponse(Boolean result) {
            if (result) {
                S.o("close order success");
                T.s(context, "关闭订单成功");
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                start = 0;
                orderSelloutModel.getOrderList(LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", start + "", limit + "");

            } else {
                S.o("close order failure");
                T.s(context, "关闭订单失败");
            }
        }
    };

    /**
     * Request 201 refetches only when result code 200 comes back. Every other request code
     * refetches only with RESULT_OK and a non-null "data" string extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 201) {
            if (resultCode == 200) {
                start = 0;
                orderSelloutModel.getOrderList(LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", start + "", limit + "");
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getStringExtra("data") != null) {
                        start = 0;
                        orderSelloutModel.getOrderList(LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", start + "", limit + "");
                    }
                }
            }
        }
    }


    /**
     * Reloads the first page whether or not the operation succeeded, with both pull gestures off
     * until the reply is applied.
     */
    @Override
    public void onOperationComplete(boolean isSuccess) {
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // Offset 0 is passed directly, and the start field is reset to match.
        start = 0;
        orderSelloutModel.getOrderList(LoginModel.getLoginShopInfo(context).getShopId() + "", status + "", "0  ", limit + "");
    }


}
