/*
 * Shows a paged, pull-to-refresh list of shops and opens ShopHomeActivity with the shop id on tap.
 * Filter changes arrive as Messages to handler, are merged into one LoadDataBen, and each triggers
 * refresh. refresh requests offset 0, and reaching the bottom while idle requests offset
 * arrayList.size(); both go through loadData to RealshopModel.loadRealshopList, and success or
 * errorMsg handle the outcome. The inherited flags isLoad, isRefresh, isLoadOver, loadtype and
 * start, together with arrayList, decide whether a load may start and whether results replace or
 * extend the list.
 */
package com.almetor.platform.activity.entityshop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.almetor.platform.R;
import com.almetor.platform.activity.adapter.EntityShopMyAdapter;
import com.almetor.platform.activity.home.HomeBaseFragment;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.LoadDataBen;
import com.almetor.platform.entity.RealShopBean;
import com.almetor.platform.model.RealshopModel;
import com.almetor.platform.util.L;
import com.almetor.platform.util.RepeatLoad;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.listview.refresh.PtrDefaultHandler;
import com.almetor.platform.widget.listview.refresh.PtrFrameLayout;
import com.almetor.platform.widget.listview.refresh.PtrHandler;

import java.util.ArrayList;

/**
 * 实体商城
 */
public class EntityShopFragment extends HomeBaseFragment {
    /**
     * 打印日志
     */
    private static final String TAG = "EntityFragment";

    /**
     * 加载行业树code
     */
    public static final int type_trade_treecode = 123;

    /**
     * 地区数code
     */
    public static final int type_arae_treecode = 124;

    /**
     * 设置筛选
     */
    public static final int type_screenchoose = 125;

    /**
     * Receives the whole accumulated list through refurbish after each successful page.
     */
    private EntityShopMyAdapter myAdapter;
    /**
     * All shops loaded so far across pages; its size is the offset for the next page.
     */
    private ArrayList<RealShopBean> arrayList;
    private RealshopModel realshopModel;

    /**
     * The current filter; created on demand wherever it is needed, changed by handler, and sent
     * with every request.
     */
    private LoadDataBen loadDataBen;

    private boolean isOneLastDate;

    /**
     * Page size, and also the test for more data: a page of fewer than 5 rows marks the end.
     */
    public int limit = 5;

    private boolean isstartLoad = true; // true 上拉，false下垃

    @Override
    public void initialize() {
        VersionActivityManager.getInstance().addActivity(getActivity());

        // Only the first pull-to-refresh frame is used here; the second one in the base layout is
        // hidden.
        ptrClassicFrameLayout01.setVisibility(View.VISIBLE);
        mParent.findViewById(R.id.base_ptrClassicFrameLayout02).setVisibility(View.GONE);

        // Passes handler so that the search view's filter choices come back as the messages
        // handled below.
        initSearchView(handler, 2);

        myAdapter = new EntityShopMyAdapter(getActivity());
        addFooter();
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                    long arg3) {
                // The guard skips rows for which the adapter returns no bean.
                RealShopBean bean = (RealShopBean) arg0.getAdapter().getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
                    intent.putExtra("shopId", bean.getId());
                    EntityShopFragment.this.startActivity(intent);
                }
            }
        });

        realshopModel = new RealshopModel(getActivity(), this);
        // With search text present, only the key is stored and no load starts here;
        // onMyHiddenChanged refreshes when the fragment is shown. Otherwise the first initialize,
        // with arrayList still null, loads at once.
        if (!TextUtils.isEmpty(inputContent)) {
            if (loadDataBen == null) {
                loadDataBen = new LoadDataBen();
            }
            loadDataBen.setKey(inputContent);
        } else if (arrayList == null) {
            refresh();
        }

        // Assigned after the refresh call, so that call sees a null list and shows the full-screen
        // loading state.
        arrayList = new ArrayList<RealShopBean>();

        ptrClassicFrameLayout01.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                    View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bottom is reached when the last visible row is the adapter's last row and
                // scrolling has stopped.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // 当滑到底部的时候
                    Log.e("test", start + "********************");
                    if (arrayList == null) {
                        arrayList = new ArrayList<RealShopBean>();
                    }
                    int itemnum = arrayList.size();
                    // A next page needs at least one full page already held, loadtype 0 and no
                    // request in flight; isLoadOver only changes the footer text.
                    if (itemnum >= limit && loadtype == 0 && !isLoad) {
                        if (!isLoadOver) { // 有下一页
                            setFooterViewTextView(1);
                        }
                        // false makes success append the page instead of replacing the list.
                        isRefresh = false;

                        // The offset equals the count already shown, for example 10 shops loaded
                        // gives start 10.
                        start = arrayList.size();
                        loadData(start);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * 手拉刷新方法
     */
    private void refresh() {
        // The loading mask replaces the list only when nothing is shown yet; otherwise the
        // existing rows stay visible during the reload.
        if (arrayList == null || arrayList.size() == 0) {
            uiErrorMast.showLoadding();
            ptrClassicFrameLayout01.setVisibility(View.GONE);
        }
        // Makes success clear the list before adding the first page.
        isRefresh = true;
        isstartLoad = false;
        startListView();
        // A refresh always restarts from offset 0.
        loadData(0);
    }

    @Override
    public void onMyHiddenChanged(boolean hidden) {
        // Showing the fragment with search text present reloads with that key.
        if (!hidden && !TextUtils.isEmpty(inputContent)) {
            refresh();
        }
    }

    /**
     * Created without a Looper, so it runs on the looper of the thread that builds the fragment;
     * all filter changes pass through here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadDataBen == null) {
                loadDataBen = new LoadDataBen();
            }
            switch (msg.what) {
                case type_trade_treecode: // 行业树
                    // msg.obj must be a LoadDataBen, or the cast throws.
                    LoadDataBen tradeData = (LoadDataBen) msg.obj;
                    loadDataBen.setTrade_treecode(tradeData.getTrade_treecode());
                    refresh();

                    break;

                case type_arae_treecode: // 区域树
                    LoadDataBen areaData = (LoadDataBen) msg.obj;
                    String dis = areaData.getArea_treecode();
                    // Area and distance are exclusive: an area code resets distance to 0, and an
                    // empty one clears the area and takes the message's distance.
                    if (!TextUtils.isEmpty(dis)) {
                        loadDataBen.setArea_treecode(dis);
                        loadDataBen.setDistance(0);
                    } else {
                        loadDataBen.setArea_treecode("");
                        loadDataBen.setDistance(areaData.getDistance());
                    }
                    refresh();
                    break;

                case type_screenchoose:
                    // Closes the filter panel before its choices are applied.
                    closeShow();
                    LoadDataBen screenData = (LoadDataBen) msg.obj;
                    String authenticate = screenData.getAuthenticate(); // 认证状态
                    // Each filter value is copied, with empty text stored as null, so a cleared
                    // field drops the previous value; for example a start price of "" becomes
                    // null.
                    if (!TextUtils.isEmpty(authenticate)) {
                        loadDataBen.setAuthenticate(authenticate);
                    } else {
                        loadDataBen.setAuthenticate(null);
                    }
                    String start_price = screenData.getStart_price();
                    if (!TextUtils.isEmpty(start_price)) {
                        loadDataBen.setStart_price(start_price);
                    } else {
                        loadDataBen.setStart_price(null);
                    }
                    String end_price = screenData.getEnd_price();
                    if (!TextUtils.isEmpty(end_price)) {
                        loadDataBen.setEnd_price(end_price);
                    } else {
                        loadDataBen.setEnd_price(null);
                    }
                    String start_cautionmoney = screenData
                            .getStart_cautionmoney();
                    if (!TextUtils.isEmpty(start_cautionmoney)) {
                        loadDataBen.setStart_cautionmoney(start_cautionmoney);
                    } else {
                        loadDataBen.setStart_cautionmoney(null);
                    }
                    String End_cautionmoney = screenData.getEnd_cautionmoney();
                    if (!TextUtils.isEmpty(End_cautionmoney)) {
                        loadDataBen.setEnd_cautionmoney(End_cautionmoney);
                    } else {
                        loadDataBen.setEnd_cautionmoney(null);
                    }
                    String Sort = screenData.getSort();
                    if (!TextUtils.isEmpty(Sort)) {
                        loadDataBen.setSort(Sort);
                    } else {
                        loadDataBen.setSort(null);
                    }
                    // Copied as given, with no empty check.
                    loadDataBen.setFavourable(screenData.getFavourable());
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    public void loadData(int i) {
        if (realshopModel == null) {
            L.i(getActivity(), "realshopModel == null");
        }
        L.i(getActivity(), start + "provideModel == null" + limit);
        if (loadDataBen == null) {
            loadDataBen = new LoadDataBen();
        }
        isOneLastDate = true;
        // Blocks scroll-triggered loads until success or errorMsg clears it.
        isLoad = true;
        // Sends offset i, page size, the current filter and isRefresh, and passes the inherited
        // basehandler for the response.
        realshopModel.loadRealshopList(i, limit, loadDataBen, isRefresh, basehandler);
    }

    @Override
    public void success(String jsonRsp) {
        // Cleared first so the next page can be requested even if parsing yields nothing.
        isLoad = false;
        uiErrorMast.removeAll();
        // Shows the list again in case refresh hid it behind the loading mask.
        ptrClassicFrameLayout01.setVisibility(View.VISIBLE);
        if (arrayList == null) {
            arrayList = new ArrayList<RealShopBean>();
        }
        reover();
        setFooterViewTextView(0); // 修改footerview
        ArrayList<RealShopBean> arr = (ArrayList<RealShopBean>) realshopModel
                .analyzeJson(jsonRsp);
        // A null parse result leaves the list and the end-of-data flag unchanged.
        if (arr != null) {
            // A refresh replaces the rows; paging appends to them.
            if (isRefresh) { // 为true手动刷新
                if (arrayList != null) {
                    arrayList.clear();
                }
            }

            arrayList.addAll(arr);
            // With limit 5, a page of 5 rows keeps paging open, and a page of 3 sets isLoadOver.
            if (arr.size() >= limit) { // 满一页，可能还有下一页
                isLoadOver = false;
            } else {
                isLoadOver = true;
            }

            myAdapter.refurbish(arrayList);
        }

    }

    private void reover() {
        endListView();
    }

    @Override
    public void errorMsg(String msg, int code) {
        isLoad = false;
        // The retry screen replaces the list only when nothing has been loaded yet; otherwise the
        // rows stay and only the toast appears.
        if (arrayList == null || arrayList.size() == 0) {
            ptrClassicFrameLayout01.setVisibility(View.GONE);
            uiErrorMast.netErr(new RepeatLoad() {
                @Override
                public void load() {
                    refresh();
                }
            });
        }
        // Only a non-empty message is shown as a toast.
        if (!TextUtils.isEmpty(msg)) {
            T.s(getActivity(), msg);
        }
        // Resets the footer and ends the pull-to-refresh state, the same as success does.
        setFooterViewTextView(0); // 修改footerview
        reover();
    }

}
