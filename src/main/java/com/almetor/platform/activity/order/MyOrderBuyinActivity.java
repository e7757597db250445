/*
 * Shows the signed-in user's purchased orders in a pull-to-refresh list split into four status
 * tabs, and offers actions on each order that depend on its status. initialize connects
 * OrderBuyinModel to this activity as its list listener and builds the adapter. initImageView then
 * sends the first page request. Full first-page results come back through onBusinessResponse,
 * while extra pages arrive through loadMoreResponseListener and are appended. The fields start,
 * status and limit are shared by every request path and decide which page and which tab is
 * fetched. Closing, deleting, paying and returning from a child screen with a result all end in a
 * new request for the first page of the current tab.
 */
package com.almetor.platform.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.almetor.platform.activity.order.exitorder.ExitMoneyActivity;
import com.almetor.platform.activity.order.exitorder.SelectGoodsActivity;
import com.almetor.platform.activity.order.exitorder.WriteRefundActivity;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.OrderBuyinModel;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 买到的订单列表
 */
@ActivityFeature(layout = R.layout.activity_my_order_buyin)
public class MyOrderBuyinActivity extends MBaseActivity implements
        IBusinessResponseListener<ArrayList<MyBuyinOrderInfo>>, MasterListView.OnRefreshListener,
        OperationCompleteDelegate {

    /**
     * Shared image loader, configured at the end of initialize; the adapter's rows call display on
     * it for every item, so it must be configured before any row is drawn.
     */
    public static BitmapUtils bitmapUtils;

    @ViewInject(R.id.myListView)
    private MyListView listView;
    /**
     * Tab indicator bar under the labels; scroll slides it by whole tab widths with a translate
     * animation that stays at its end position.
     */
    @ViewInject(R.id.cursor)
    private TextView cursor;

    /**
     * The four tab labels, collected into views by initialize. onClick reads each label's tag as
     * its tab index 0 to 3, so every tag must parse as an integer or parseInt throws.
     */
    @ViewInject(R.id.text1)
    private TextView t1;
    @ViewInject(R.id.text2)
    private TextView t2;
    @ViewInject(R.id.text3)
    private TextView t3;
    @ViewInject(R.id.text4)
    private TextView t4;

    private OrderBuyinModel orderBuyinModel;
    private OrderAdapter orderAdapter;
    /**
     * Rows currently shown. A first-page response replaces the whole list, and load-more appends
     * to it. It stays null until the first response, which getCount treats as an empty list.
     */
    private ArrayList<MyBuyinOrderInfo> dataList;
    /**
     * Formats money with exactly two decimals, e.g. 12.5 becomes 12.50 and 120 becomes 120.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Nominal cursor width in pixels, lowered to the tab width in initImageView when a tab is
     * narrower than 50 px.
     */
    private int bmpWidth;// 滑动图片的宽度
    /**
     * Screen width divided by the number of tabs, e.g. 1080 / 4 = 270. It is both the cursor's
     * width and the distance the cursor moves per tab.
     */
    private int tabWidth;
    /**
     * Tab the cursor currently sits on, used as the start point of the next animation and then
     * updated by scroll.
     */
    private int currentIndex = 0;// 当前页卡编号
    /**
     * Status filter sent with every list request. setTagTextViewColor sets it to the chosen tab's
     * index, so tab 0 sends 0 and tab 3 sends 3.
     */
    private int status = 0;
    /**
     * Page index. Refresh paths reset it to 0 and send it directly as the offset, while onLoadMore
     * sends start * limit as the offset.
     */
    private int start = 0;
    /**
     * Page size sent with every request; a reply shorter than this ends load-more.
     */
    private int limit = 10;

    private ArrayList<View> views;
    /**
     * Tab last passed to scroll; onClick ignores taps on this tab.
     */
    private int current = 0;
    /**
     * Two-step refresh driven by message codes. Message 1 shows the list's refresh header and
     * schedules message 0 after 800 ms. Message 0 goes back to the first page and requests the
     * current tab. setTagTextViewColor posts one of the two, depending on whether rows are already
     * shown.
     */
    Handler startHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0: {
                start = 0;
                orderBuyinModel.getOrderList(""
                        + LoginModel.getLoginUserInfo(context).getUserId(), ""
                        + status, "" + start, "" + limit);
                break;
            }
            case 1: {
                listView.startRefresh();
                startHandler.sendEmptyMessageDelayed(0, 800);
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Reply to closeOrder. On success it reloads the first page of the current tab. Pull-refresh
     * and load-more stay off until onBusinessResponse turns them back on. On failure the list is
     * left as it is.
     */
    private IBusinessResponseListener<Boolean> closeOrderResponseListener = new IBusinessResponseListener<Boolean>() {
        @Override
        public void onBusinessResponse(Boolean result) {
            if (result) {
                S.o("close order success");
                T.s(context, "关闭订单成功");
                start = 0;
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                orderBuyinModel.getOrderList(""
                        + LoginModel.getLoginUserInfo(context).getUserId(), ""
                        + status, "0", "" + limit);
            } else {
                S.o("close order failure");
                T.s(context, "关闭订单失败");
            }
        }
    };
    /**
     * Row position of the order whose pay button was tapped last; the pay reply reads it to choose
     * which order to pass on.
     */
    private int item;
    /**
     * Reply to payingOrder. notifyDataSetChanged rebuilds every row, which recreates the pay
     * button and undoes the setEnabled(false) from its click. A non-empty reply is forwarded as
     * the content extra to PayItelActivity together with the tapped order, using request code 199.
     * An empty or null reply sends nothing further.
     */
    private IBusinessResponseListener<String> payingOrderOrderResponseListener = new IBusinessResponseListener<String>() {
        @Override
        public void onBusinessResponse(String restr) {
            orderAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(restr)) {
                Intent intent = new Intent(context, PayItelActivity.class);
                intent.putExtra("orderInfo", (Serializable) dataList.get(item));
                intent.putExtra("content", restr);
                animStartForResult(intent, 199);
                S.o("close order success");

            } else {
                S.o("close order failure");
                T.s(context, "订单查询失败");
            }
        }
    };
    /**
     * Derived in initImageView from the tab and cursor widths, e.g. (270 - 50) / 4 = 55 with four
     * 270 px tabs.
     */
    private int offset = 0;
    /**
     * Reply to removeOrder. On success it does the same first-page reload as after closing an
     * order. On failure nothing is refetched, so pull gestures stay as they were.
     */
    private IBusinessResponseListener<Boolean> removeOrderResponseListener = new IBusinessResponseListener<Boolean>() {
        @Override
        public void onBusinessResponse(Boolean result) {
            if (result) {
                T.s(context, "删除订单完成");
                start = 0;
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                orderBuyinModel.getOrderList(""
                        + LoginModel.getLoginUserInfo(context).getUserId(), ""
                        + status, "0", "" + limit);
            } else {
                S.o("remove order failure");
            }
        }
    };

    /**
     * Sizes the tab cursor from the screen width and sends the first list request, choosing the
     * tab from the launching intent's type extra. It needs views, cursor and orderBuyinModel to be
     * set, which initialize does before calling it.
     */
    public void initImageView() {
        bmpWidth = 50;

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // On a 1080 px screen with 4 tabs this is 270. A tab narrower than 50 px also shrinks the
        // cursor to fit.
        tabWidth = screenW / views.size();
        if (bmpWidth > tabWidth) {
            cursor.getLayoutParams().width = tabWidth;
            bmpWidth = tabWidth;
        }

        offset = ((tabWidth - bmpWidth) / 4);// 计算偏移量
        // Whatever bmpWidth became, the cursor ends up exactly one tab wide and 5 px tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth,
                5);
        cursor.setLayoutParams(lp);
        int type = getIntent().getIntExtra("type", 0);
        // A type of 0, which is also the value when the extra is absent, keeps the first tab. Here
        // only its label is colored, with no animation and no delayed reload.
        if (type == 0) {
            start = 0;
            t1.setTextColor(getResources().getColor(R.color.red_new));
            orderBuyinModel.getOrderList(""
                    + LoginModel.getLoginUserInfo(context).getUserId(), ""
                    + status, "" + start, "" + limit);
        } else {
            // scroll(1) moves to the second tab and, through setTagTextViewColor, sets status to 1
            // and schedules its own delayed reload. The request just below therefore goes out with
            // status 1, and a second request follows from startHandler.
            start = 0;
            status = type;
            scroll(1);
            orderBuyinModel.getOrderList(""
                    + LoginModel.getLoginUserInfo(context).getUserId(), ""
                    + status, "" + start, "" + limit);
        }

    }

    /**
     * Takes a full first-page result and applies it 800 ms later through a Handler. Load-more is
     * offered only when the page came back full, e.g. 10 rows with limit 10 enables it while 7
     * rows disable it. Pull-refresh and the tabs are switched back on in every case, including a
     * null result, which empties the list.
     */
    @Override
    public void onBusinessResponse(final ArrayList<MyBuyinOrderInfo> result) {

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listView.stopRefresh();
                dataList = result;
                orderAdapter.notifyDataSetChanged();
                if (dataList != null && dataList.size() >= limit) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                listView.setPullRefreshEnable(true);
                listView.setRefreshTime(context);
                enableView();
            }
        }.sendEmptyMessageDelayed(0, 800);

    }

    /**
     * A tap on the tab already shown does nothing. Otherwise the tabs stay disabled until the
     * resulting reload answers in onBusinessResponse.
     */
    @OnClick({ R.id.text1, R.id.text2, R.id.text3, R.id.text4 })
    public void onClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());
        if (current != position) {
            disableView();
            scroll(position);
        }
    }

    /**
     * Moves the cursor from the old tab to the new one, e.g. from 0 to 540 px when going from tab
     * 0 to tab 2 with 270 px tabs. It then colors the labels and starts a reload.
     */
    public void scroll(int position) {
        current = position;
        TranslateAnimation animation = new TranslateAnimation(tabWidth
                * currentIndex, tabWidth * position, 0, 0);// 平移动画

        currentIndex = position;// 将当前按钮位置改为选中位置

        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        animation.setDuration(300);// 动画持续时间0.3秒
        cursor.startAnimation(animation);// 用cursor来显示标题栏滑块效果
        // 设置选中标签的文字颜色并刷新列表
        setTagTextViewColor(position);
    }

    /**
     * Highlights the chosen label, sets status to the same index and starts a reload. A position
     * outside 0 to 3 leaves the colors and status unchanged but still reloads.
     */
    public void setTagTextViewColor(final int position) {
        switch (position) {

        case 0: {
            t1.setTextColor(getResources().getColor(R.color.red_new));
            t2.setTextColor(getResources().getColor(android.R.color.black));
            t3.setTextColor(getResources().getColor(android.R.color.black));
            t4.setTextColor(getResources().getColor(android.R.color.black));
            status = 0;
            break;
        }
        case 1: {
            t1.setTextColor(getResources().getColor(android.R.color.black));
            t2.setTextColor(getResources().getColor(R.color.red_new));
            t3.setTextColor(getResources().getColor(android.R.color.black));
            t4.setTextColor(getResources().getColor(android.R.color.black));
            status = 1;
            break;
        }
        case 2: {
            t1.setTextColor(getResources().getColor(android.R.color.black));
            t2.setTextColor(getResources().getColor(android.R.color.black));
            t3.setTextColor(getResources().getColor(R.color.red_new));
            t4.setTextColor(getResources().getColor(android.R.color.black));
            status = 2;
            break;
        }
        case 3: {
            t1.setTextColor(getResources().getColor(android.R.color.black));
            t2.setTextColor(getResources().getColor(android.R.color.black));
            t3.setTextColor(getResources().getColor(android.R.color.black));
            t4.setTextColor(getResources().getColor(R.color.red_new));
            status = 3;
            break;
        }
        }
        // Pull gestures stay off until onBusinessResponse turns them back on.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // With rows present, the list jumps to position 1 and message 1 shows the refresh header
        // 200 ms later, so the request leaves after about 1 s. With an empty list the header shows
        // at once and the request leaves after 800 ms.
        if (orderAdapter.getCount() > 0) {
            listView.setSelection(1);
            startHandler.sendEmptyMessageDelayed(1, 200);
        } else {
            listView.startRefresh();
            startHandler.sendEmptyMessageDelayed(0, 800);
        }
    }

    @Override
    public void onKeydown() {
        animFinish();
    }

    @OnClick(R.id.back)
    public void onBack(View v) {
        animFinish();
    }

    @Override
    public void release() {
    }

    /**
     * The order of steps matters. views must hold the four tabs before disableView and
     * initImageView, which divides the screen width by its size. The model must exist before
     * initImageView requests data. This activity also registers itself as PayResultActivity's
     * completion delegate, so a finished payment reloads the list.
     */
    @Override
    public void initialize() {
        views = new ArrayList<View>();
        this.orderBuyinModel = new OrderBuyinModel(context);
        orderBuyinModel.addBusinessResponseListener(this);

        views.add(t1);
        views.add(t2);
        views.add(t3);
        views.add(t4);
        PayResultActivity.setOperationCompleteDelegate(this);
        listView.setOnRefreshListener(this, 0);
        orderAdapter = new OrderAdapter();
        listView.setAdapter(orderAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // Only shows the refresh header, 500 ms later; the data request itself comes from
        // initImageView.
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listView.startRefresh();
            }
        };
        // The tabs stay disabled until the first response calls enableView.
        disableView();
        h.sendEmptyMessageDelayed(0, 500);
        initImageView();
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_default_head);
        // Images are decoded as RGB_565, with a maximum size of the screen size scaled down by 3.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(this).scaleDown(3));
    }

    /**
     * Blocks tab taps while a list request is running; enableView in onBusinessResponse undoes it.
     */
    private void disableView() {
        for (View v : views) {
            v.setEnabled(false);
        }
    }

    private void enableView() {
        for (View v : views) {
            v.setEnabled(true);
        }
    }

    /**
     * Pull-to-refresh callback. It goes back to the first page of the current tab and keeps the
     * tabs and pull-refresh off until onBusinessResponse answers.
     */
    @Override
    public void onRefresh(int id) {
        S.o("onRefresh");
        disableView();
        listView.saveRefreshStrTime();
        listView.startRotateProgress();
        listView.setPullRefreshEnable(false);
        start = 0;
        orderBuyinModel.getOrderList(""
                + LoginModel.getLoginUserInfo(context).getUserId(), "" + status,
                "" + start, "" + limit);

    }

    /**
     * Moves to the next page and sends its row offset, e.g. the second page asks for offset 10
     * with limit 10. The results go to loadMoreResponseListener rather than onBusinessResponse, so
     * they are appended instead of replacing the list.
     */
    @Override
    public void onLoadMore(int id) {
        start++;
        orderBuyinModel.loadMoreOrderList(loadMoreResponseListener, ""
                + LoginModel.getLoginUserInfo(context).getUserId(), "" + status,
                "" + start * limit, "" + limit);
        S.o("onLoadMore");
    }

    /**
     * Appends one page to dataList. A short page, e.g. 4 rows with limit 10, turns load-more off.
     * A null result rolls start back, so the next attempt asks for the same page again.
     */
    private IBusinessResponseListener<ArrayList<MyBuyinOrderInfo>> loadMoreResponseListener = new IBusinessResponseListener<ArrayList<MyBuyinOrderInfo>>() {
        @Override
        public void onBusinessResponse(ArrayList<MyBuyinOrderInfo> result) {
            listView.stopLoadMore();
            if (result != null) {
                if (result.size() > 0) {
                    dataList.addAll(result);
                    orderAdapter.notifyDataSetChanged();
                }
                if (result.size() < limit) {
                    listView.setPullLoadEnable(false);
                }
            } else {
                T.s(context, "加载更多失败");
                start--;
            }
        }
    };

    /**
     * Screens opened for a result use request codes 1, 199 and 201 to 205. Any of them triggers a
     * first-page reload only when it returns RESULT_OK with a non-null data string extra; the
     * request code itself is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            if (data.getStringExtra("data") != null) {
                start = 0;
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
                orderBuyinModel.getOrderList(""
                        + LoginModel.getLoginUserInfo(context).getUserId(), ""
                        + status, "0", "" + limit);
            }
        }
    }

    /**
     * Reloads the first page of the current tab whether or not the operation succeeded.
     */
    @Override
    public void onOperationComplete(boolean isSuccess) {
        start = 0;
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        orderBuyinModel.getOrderList(""
                + LoginModel.getLoginUserInfo(context).getUserId(), "" + status,
                "0", "" + limit);
    }

    /**
     * Builds each row from a MyBuyinOrderInfo: the shop name, the order type, the status label,
     * one child view per item, a styled total line, gift lines, and the action buttons for the
     * order's status.
     */
    class OrderAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);

        public OrderAdapter() {
        }

        @Override
        public int getCount() {
            // Before the first response dataList is null, and the list shows no rows.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row and a new ViewHolder on every call, so the item, gift and button
         * views added below always go into a freshly inflated row.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            final MyBuyinOrderInfo buyinOrderInfo = dataList.get(position);

            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_sellout_order, null);
            ViewUtil.inject(holder, view);
            // 店铺名称
            holder.unameTxt.setText(buyinOrderInfo.getShop_title());

            // 查看订单详情
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row opens the order's detail screen, identified only
                    // by the order id.
                    Intent intent = new Intent(context,
                            OrderDetailActivity.class);
                    intent.putExtra("orderId", buyinOrderInfo.getOrder().getId());
                    animStart(intent);
                }
            });

            // 订单类型
            if (buyinOrderInfo.getOrder().getWherefrom().equals("supply")) {
                // Only an exact "supply" value is labeled as a supply order; every other value is
                // labeled as a demand order. getWherefrom() must not return null, because equals
                // is called on it.
                holder.requirementProvideTypeTxt.setText("供应订单");
            } else {
                holder.requirementProvideTypeTxt.setText("需求订单");
            }

            // 订单状态
            String state = getStateByOrderStatus(buyinOrderInfo.getOrder()
                    .getOrder_status());

            // Statuses outside 0 to 9 map to an empty label, and the status text is then hidden.
            if (TextUtils.isEmpty(state)) {
                holder.orderStateTxt.setVisibility(View.GONE);
            } else {
                holder.orderStateTxt.setVisibility(View.VISIBLE);
                holder.orderStateTxt.setText(state);
            }

            // Running sum of item quantities, shown in the total line, e.g. quantities 2 and 1
            // give 3.
            int tempCount = 0;
            int ship_type = buyinOrderInfo.getOrder().getShip_type();

            /*
             * 动态配置商品
             */
            int childCount = buyinOrderInfo.getOrderMerchandiseList().size();
            // Adds one inflated child view per ordered item to the row's container, in list order.
            for (int i = 0; i < childCount; i++) {
                OrderMerchandiseInfo merchandiseInfo = buyinOrderInfo
                        .getOrderMerchandiseList().get(i);
                View tempView = inflater.inflate(
                        R.layout.order_child_item_layout, null);
                ImageView img = (ImageView) tempView
                        .findViewById(R.id.order_child_item_goods_img);
                TextView nameTxt = (TextView) tempView
                        .findViewById(R.id.order_child_item_goodsname_txt);
                TextView typeTxt = (TextView) tempView
                        .findViewById(R.id.order_child_item_type_txt);
                TextView priceTxt = (TextView) tempView
                        .findViewById(R.id.order_child_item_price_txt);

                TextView pensongTxt = (TextView) tempView
                        .findViewById(R.id.order_item_choose_dispatching_txt);

                tempView.findViewById(R.id.showlinview01).setVisibility(
                        View.GONE);

                tempView.findViewById(R.id.showlinview01).setVisibility(
                        View.GONE);

                RelativeLayout order_item_dispatching_layout = (RelativeLayout) tempView
                        .findViewById(R.id.order_item_dispatching_layout);
                order_item_dispatching_layout.setVisibility(View.GONE);

                bitmapUtils.display(img, merchandiseInfo.getImage_url());
                nameTxt.setText(merchandiseInfo.getSupply_title());
                // Strips braces and double quotes from the rules text, e.g. {"颜色":"红"} becomes
                // 颜色:红.
                typeTxt.setText(merchandiseInfo.getRules()
                        .replace("{", "").replace("}", "").replace("\"", ""));
                // Shows the unit price and quantity, e.g. ￥12.50     X 2.
                priceTxt.setText("￥"
                        + decimalFormat.format(merchandiseInfo.getBuy_price())
                        + "     X " + merchandiseInfo.getBuy_quantity());
                tempCount += merchandiseInfo.getBuy_quantity();

                if (ship_type == 0) {
                    pensongTxt.setText("线上交易");
                } else {
                    pensongTxt.setText("线上交易");
                }

                holder.container.addView(tempView);
            }

            boolean isFree = false;
            String temp0, temp1, temp2;

            // compareTo ignores scale, so a fee of 0.00 also counts as free shipping, which
            // BigDecimal.equals would not do.
            if (buyinOrderInfo.getOrder().getShip_fee()
                    .compareTo(new BigDecimal(0)) == 0) {
                isFree = true;
            }

            // For items of quantity 2 and 1 with no fee and a total of 120, this builds 共计3件商品 免运费
            // 合计:￥120.00. The lengths of temp0 and temp1 mark where each span starts and ends.
            temp0 = "共计" + tempCount + "件商品";
            temp1 = temp0 + (isFree ? " 免运费 " : " 含运费 (￥"
                    + decimalFormat.format(buyinOrderInfo.getOrder()
                            .getShip_fee()) + ") ");
            temp2 = temp1 + "合计:￥"
                    + decimalFormat.format(buyinOrderInfo.getOrder()
                            .getAll_amount());

            // Spans: the count part is black, the shipping part is green when free and black
            // otherwise, and the amount is enlarged to 55 px in dark red.
            SpannableStringBuilder style = new SpannableStringBuilder(temp2);
            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, temp0
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // +4 跳过“合计:￥”这4个字符，只放大金额
            style.setSpan(new AbsoluteSizeSpan(55),
                    temp1.length() + 4, temp2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only free shipping is highlighted in green; a charged fee stays black like the
            // count.
            if (isFree) {
                style.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#47B077")), temp0.length(), temp1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(Color.BLACK), temp0
                        .length(), temp1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Uses the same start and end as the size span, so only the digits after ￥ turn dark
            // red.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#9B0002")),
                    temp1.length() + 4, temp2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.totalTxt.setText(style);
            // 店铺优惠和赠品
            OrderInfo orderInfo = buyinOrderInfo.getOrder();
            // Adds one line per gift in gift_supplys_02 under the row. A null order or a null list
            // adds nothing.
            if (orderInfo != null) {
                ArrayList<GiftSupplyTitles> array = orderInfo.getGift_supplys_02();
                if (array != null) {
                    for (GiftSupplyTitles gig : array) {
                        LayoutInflater li = LayoutInflater
                                .from(context);
                        View vv = li.inflate(R.layout.layout_zenshop, null);
                        TextView tv_shopname = (TextView) vv
                                .findViewById(R.id.tv_shopname);
                        // Each gift title is shown with the 【赠品】 prefix.
                        tv_shopname.setText("【赠品】" + gig.getTitle());
                        holder.lin_youhui.addView(vv);
                    }
                }
            }

            /*
             * 不同的订单状态对应不同的操作
             */
            switch (buyinOrderInfo.getOrder().getOrder_status()) {
            // 等待付款
            case 0: {
                // 关闭订单
                Button closeOrderBtn = new Button(context);
                // Status 0 (awaiting payment) gets close and pay buttons, in that order. The close
                // request's reply goes to closeOrderResponseListener, which reloads the list on
                // success.
                closeOrderBtn.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                closeOrderBtn.setText("关闭订单");
                closeOrderBtn.setTextSize(15);
                closeOrderBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                closeOrderBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        orderBuyinModel.closeOrder(
                                closeOrderResponseListener, buyinOrderInfo
                                        .getOrder().getOrderno(), ""
                                        + buyinOrderInfo.getShop_id());

                        // 点击事件
                        S.o(((Button) v).getText().toString());
                    }
                });

                // 付款
                Button payBtn = new Button(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every button after the first in a row gets a 25 px left margin to separate it
                // from its neighbour.
                layoutParams.setMargins(25, 0, 0, 0);
                payBtn.setLayoutParams(layoutParams);
                payBtn.setBackgroundResource(R.drawable.order_red_border_btn_bg);
                payBtn.setTextColor(getResources().getColor(R.color.red_new));
                payBtn.setTextSize(15);
                payBtn.setText("付        款");
                payBtn.setEnabled(true);
                payBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Disabling the button on tap stops a second tap from sending another
                        // payment query. The button comes back enabled when
                        // payingOrderOrderResponseListener rebuilds the rows.
                        v.setEnabled(false);
                        Log.e("test", "点击一次");
                        // Stored so the pay reply can find this order again in dataList.
                        item = position;
                        orderBuyinModel.payingOrder(
                                payingOrderOrderResponseListener, buyinOrderInfo
                                        .getOrder().getOrderno());

                        // 点击事件
                        S.o(((Button) v).getText().toString());
                    }
                });

                holder.btnContainer.addView(closeOrderBtn);
                holder.btnContainer.addView(payBtn);
                break;
            }
            // Status 1 gets only a refund button. It opens WriteRefundActivity with isGetShop and
            // isExitShop both false, using request code 201.
            case 1: {
                // 申请退款
                Button refundBtn2 = new Button(context);
                LinearLayout.LayoutParams refundLayoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                refundLayoutParams2.setMargins(25, 0, 0, 0);
                refundBtn2.setLayoutParams(refundLayoutParams2);
                refundBtn2.setText("申请退款");
                refundBtn2.setTextSize(15);
                refundBtn2
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                refundBtn2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        S.o("申请退款");

                        Intent intent = new Intent(context,
                                WriteRefundActivity.class);
                        intent.putExtra("orderInfo", buyinOrderInfo);
                        intent.putExtra("isGetShop", false);
                        intent.putExtra("isExitShop", false);
                        animStartForResult(intent, 201);
                    }
                });
                holder.btnContainer.addView(refundBtn2);
                break;
            }
            // Status 2 gets refund, logistics and confirm-receipt buttons, in that order. Refund
            // here goes through SelectGoodsActivity, also with request code 201.
            case 2: {// 申请退款
                Button refundBtn = new Button(context);
                LinearLayout.LayoutParams refundLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                refundLayoutParams.setMargins(25, 0, 0, 0);
                refundBtn.setLayoutParams(refundLayoutParams);
                refundBtn.setText("申请退款");
                refundBtn.setTextSize(15);
                refundBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                refundBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        S.o("申请退款");

                        Intent intent = new Intent(context,
                                SelectGoodsActivity.class);
                        intent.putExtra("orderInfo", buyinOrderInfo);
                        animStartForResult(intent, 201);
                    }
                });

                // 查看物流
                Button logisticsBtn = new Button(context);
                LinearLayout.LayoutParams logisticsLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                logisticsLayoutParams.setMargins(25, 0, 0, 0);
                logisticsBtn.setLayoutParams(logisticsLayoutParams);
                logisticsBtn.setText("查看物流");
                logisticsBtn.setTextSize(15);
                logisticsBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                logisticsBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the courier name and tracking number. It uses plain
                        // startActivityForResult with request code 1, which onActivityResult
                        // handles like the other codes.
                        Intent intent = new Intent(context,
                                LogisticsDetailsActivity.class);
                        /**
                         * 快递公司
                         */
                        intent.putExtra("post_name", buyinOrderInfo.getOrder()
                                .getPost_name());
                        /**
                         * 快递单号
                         */
                        intent.putExtra("post_code", buyinOrderInfo.getOrder()
                                .getPost_code());
                        startActivityForResult(intent, 1);
                    }
                });

                // 确认收货
                Button confirmBtn = new Button(context);
                confirmBtn.setBackgroundResource(R.drawable.order_red_border_btn_bg);
                confirmBtn.setTextColor(getResources().getColor(R.color.red_new));
                LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                confirmLayoutParams.setMargins(25, 0, 0, 0);
                confirmBtn.setLayoutParams(confirmLayoutParams);
                confirmBtn.setText("确认收货");
                confirmBtn.setTextSize(15);
                confirmBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming receipt opens TakeDeliveryActivity with the order, using
                        // request code 202; the list reloads only if that screen returns a data
                        // string.
                        Intent intent = new Intent(context,
                                TakeDeliveryActivity.class);
                        intent.putExtra("orderInfo", buyinOrderInfo);
                        animStartForResult(intent, 202);

                        S.o(">>买到的订单>>>确认收货>>");
                    }
                });
                holder.btnContainer.addView(refundBtn);
                holder.btnContainer.addView(logisticsBtn);
                holder.btnContainer.addView(confirmBtn);
                break;
            }
            // Status 3 gets a refund-status button that opens ExitMoneyActivity with gototype "1",
            // using request code 203.
            case 3: {
                // 退款状态
                Button refundStatusBtn = new Button(context);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(25, 0, 0, 0);
                refundStatusBtn.setLayoutParams(layoutParams2);
                refundStatusBtn.setText("退款状态");
                refundStatusBtn.setTextSize(15);
                refundStatusBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                refundStatusBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 退款状态
                        Intent intent = new Intent(context,
                                ExitMoneyActivity.class);
                        intent.putExtra("orderInfo", buyinOrderInfo);
                        intent.putExtra("gototype", "1");
                        animStartForResult(intent, 203);
                        S.o(">>买到的订单>>>退款状态>>");
                    }
                });
                holder.btnContainer.addView(refundStatusBtn);
                break;
            }
            // Status 4 gets a delete button guarded by a confirmation dialog. The neutral button
            // has no listener and only closes the dialog. The positive button alone sends
            // removeOrder, whose reply goes to removeOrderResponseListener.
            case 4: {
                // 删除订单
                Button drawbackDelOrderBtn = new Button(context);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.setMargins(25, 0, 0, 0);
                drawbackDelOrderBtn.setLayoutParams(layoutParams3);
                drawbackDelOrderBtn.setText("删除订单");
                drawbackDelOrderBtn.setTextSize(15);
                drawbackDelOrderBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                drawbackDelOrderBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context).setTitle("提示您")
                                .setMessage("删除订单后将无法恢复，您确定要删除该订单？")
                                .setNeutralButton("取消", null)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                orderBuyinModel
                                                        .removeOrder(
                                                                removeOrderResponseListener,
                                                                buyinOrderInfo
                                                                        .getOrder()
                                                                        .getOrderno(),
                                                                ""
                                                                        + buyinOrderInfo
                                                                                .getShop_id());
                                            }
                                        }).show();
                    }
                });
                holder.btnContainer.addView(drawbackDelOrderBtn);
                break;
            }
            // 订单已关闭
            case 5: {
                // Status 5 (closed) offers the same confirmed delete as status 4, with the same
                // reply handling.
                Button closeOrderDelBtn = new Button(context);
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams4.setMargins(25, 0, 0, 0);
                closeOrderDelBtn.setLayoutParams(layoutParams4);
                closeOrderDelBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                closeOrderDelBtn.setText("删除订单");
                closeOrderDelBtn.setTextSize(15);

                closeOrderDelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        T.s(context,
                                ((Button) v).getText().toString());
                        new AlertDialog.Builder(context).setTitle("提示您")
                                .setMessage("删除订单后将无法恢复，您确定要删除该订单？")
                                .setNeutralButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                orderBuyinModel
                                                        .removeOrder(
                                                                removeOrderResponseListener,
                                                                buyinOrderInfo
                                                                        .getOrder()
                                                                        .getOrderno(),
                                                                ""
                                                                        + buyinOrderInfo
                                                                                .getShop_id());
                                            }
                                        }).show();
                    }
                });
                holder.btnContainer.addView(closeOrderDelBtn);
                break;
            }
            // Status 6 gets a review button that opens AppraiseOrderActivity with the order, using
            // request code 204.
            case 6: {
                // 评价订单
                Button commentBtn = new Button(context);
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams5.setMargins(25, 0, 0, 0);
                commentBtn.setLayoutParams(layoutParams5);
                commentBtn.setText("评价订单");
                commentBtn.setTextSize(15);
                commentBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                commentBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                AppraiseOrderActivity.class);
                        intent.putExtra("orderInfo", buyinOrderInfo);
                        animStartForResult(intent, 204);

                        S.o(">>买到的订单>>>评价订单>>");
                    }
                });
                holder.btnContainer.addView(commentBtn);
                break;
            }
            // Status 7 (review done) offers the same confirmed delete as statuses 4 and 5.
            case 7: {
                // 评价完成 删除订单
                Button commentSuccessDelBtn = new Button(context);
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams6.setMargins(25, 0, 0, 0);
                commentSuccessDelBtn.setLayoutParams(layoutParams6);
                commentSuccessDelBtn.setText("删除订单");
                commentSuccessDelBtn.setTextSize(15);
                commentSuccessDelBtn
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                commentSuccessDelBtn
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                T.s(context,
                                        ((Button) v).getText().toString());
                                new AlertDialog.Builder(context)
                                        .setTitle("提示您")
                                        .setMessage("删除订单后将无法恢复，您确定要删除该订单？")
                                        .setNeutralButton("取消", null)
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        orderBuyinModel
                                                                .removeOrder(
                                                                        removeOrderResponseListener,
                                                                        buyinOrderInfo
                                                                                .getOrder()
                                                                                .getOrderno(),
                                                                        ""
                                                                                + buyinOrderInfo
                                                                                        .getShop_id());
                                                    }
                                                }).show();
                            }
                        });
                holder.btnContainer.addView(commentSuccessDelBtn);
                break;
            }
            // Status 8 (refund failed) opens the same refund-status screen as status 3, but with
            // request code 205.
            case 8: {
                // 退款失败
                Button refundStatusBtn_1 = new Button(context);
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams7.setMargins(25, 0, 0, 0);
                refundStatusBtn_1.setLayoutParams(layoutParams7);
                refundStatusBtn_1.setText("退款状态");
                refundStatusBtn_1.setTextSize(15);
                refundStatusBtn_1
                        .setBackgroundResource(R.drawable.order_gray_border_btn_bg);
                refundStatusBtn_1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ExitMoneyActivity.class);
                        intent.putExtra("orderInfo", buyinOrderInfo);
                        intent.putExtra("gototype", "1");
                        animStartForResult(intent, 205);
                        S.o(">>买到的订单>>>退款状态>>");
                    }
                });
                holder.btnContainer.addView(refundStatusBtn_1);
                break;
            }
            // Status 9 and any status not listed above show no action buttons.
            default:
                break;
            }

            return view;
        }

        /**
         * 获取订单状态描述
         */
        public String getStateByOrderStatus(int status) {
            // Codes 0 to 9 each have a label, and any other code yields an empty string, which
            // getView uses to hide the status text.
            String strStatus;
            switch (status) {
            case 0:
                strStatus = "等待付款";
                break;
            case 1:
                strStatus = "等待发货";
                break;
            case 2:
                strStatus = "确认收货";
                break;
            case 3:
                strStatus = "处理退款";
                break;
            case 4:
                strStatus = "退款成功";
                break;
            case 5:
                strStatus = "订单已关闭";
                break;
            case 6:
                strStatus = "订单完成";
                break;
            case 7:
                strStatus = "评价完成";
                break;
            case 8:
                strStatus = "退款失败";
                break;
            case 9:
                strStatus = "平台介入解决";
                break;
            default:
                strStatus = "";
            }

            return strStatus;
        }

        class ViewHolder {

            @ViewInject(R.id.item_sellout_order_listContainer_layout)
            LinearLayout container;

            @ViewInject(R.id.item_sellout_order_uname_txt)
            ImageView uHeadImg;
            @ViewInject(R.id.item_sellout_order_uname_txt)
            TextView unameTxt;

            @ViewInject(R.id.item_sellout_order_state_txt)
            TextView orderStateTxt;

            @ViewInject(R.id.item_sellout_order_requirement_provide_type_txt)
            TextView requirementProvideTypeTxt;

            @ViewInject(R.id.item_sellout_order_count_and_price_txt)
            TextView totalTxt;

            @ViewInject(R.id.item_sellout_order_btn_container)
            LinearLayout btnContainer;

            @ViewInject(R.id.lin_youhui)
            LinearLayout lin_youhui;

        }

    }

}
