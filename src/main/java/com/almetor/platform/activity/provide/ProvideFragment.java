/*
 * Shows a pageable list of provide entries either as a waterfall grid (multiColumnListView inside
 * ptrClassicFrameLayout02) or as a single-column listview inside ptrClassicFrameLayout01, and both
 * are fed from one shared arrayList. Filter choices arrive as Handler messages and are merged into
 * loadDataBen. A pull-down, a filter change or a preset search keyword triggers refresh(), and
 * scrolling to the bottom requests the next page, both through loadData to
 * ProvideModel.loadProvideList. success parses a response and replaces or appends to arrayList
 * depending on isRefresh; both it and errorMsg finish in reover. chagetype (1 = waterfall, 0 =
 * list) decides which views, footer and adapter each step touches.
 */
package com.almetor.platform.activity.provide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.adapter.ProvideMyAdapter;
import com.almetor.platform.activity.adapter.ProvidePubuMyAdapter;
import com.almetor.platform.activity.home.HomeBaseFragment;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.LoadDataBen;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.util.L;
import com.almetor.platform.util.RepeatLoad;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.listview.refresh.PtrClassicFrameLayout;
import com.almetor.platform.widget.listview.refresh.PtrDefaultHandler;
import com.almetor.platform.widget.listview.refresh.PtrFrameLayout;
import com.almetor.platform.widget.listview.refresh.PtrHandler;

import java.util.ArrayList;

public class ProvideFragment extends HomeBaseFragment {

    private static final String TAG = "ProvideFragment";
    /**
     * Selects the visible layout: 1, the starting value, is the waterfall grid with
     * ptrClassicFrameLayout02, and 0 is the single-column listview with ptrClassicFrameLayout01;
     * endListView02, startListView02, reover and success all branch on it.
     */
    private int chagetype=1;
    /**
     * Values for Message.what; the handler below reacts to the trade, area and screen codes, each
     * carrying a LoadDataBen in msg.obj.
     */
    public static final int type_trade_treecode=123;
    public static final int type_arae_treecode=124;
    public static final int type_screenchoose=125;
    public static final int type_key=126;
    /**
     * Column width for the waterfall is half the screen width minus 20 px, so 1080 px gives 520;
     * it is passed to both the waterfall adapter and analyzeJson.
     */
    private int width;
    /** 下拉刷新控件,适用与多布局化listview，瀑布流listview **/
    public PtrClassicFrameLayout ptrClassicFrameLayout02;

        /**
         * The one data list shared by both adapters; success replaces it on a refresh and appends
         * to it on a page load, and its size is the offset for the next page.
         */
        private ArrayList<ProvideBean> arrayList;
        public ProvideModel provideModel;
        private ProvideMyAdapter myAdapter;

    /**
     * Current query filters; each handler message overwrites only its own group of fields, so
     * trade, area and screen choices stay combined across refreshes.
     */
    LoadDataBen loadDataBen;
    //瀑布流adapter2
    private ProvidePubuMyAdapter providePubuMyAdapter;
    /**
     * Page size sent with every request; a page shorter than this marks the end of the data.
     */
    public int limit=10;
    private View footer02;
    /**
     * Merges filter choices into loadDataBen and reloads from offset 0 via refresh(); the area and
     * screen cases call closeShow first, the trade case does not.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case type_trade_treecode://行业
                    LoadDataBen tradeData= (LoadDataBen) msg.obj;
                    loadDataBen.setTrade_treecode(tradeData.getTrade_treecode());
                    refresh();
                    break;
                case type_arae_treecode://地区
                    closeShow();
                    LoadDataBen areaData= (LoadDataBen) msg.obj;
                    loadDataBen.setArea_treecode(areaData.getArea_treecode());
                    // Area and distance are copied together, so an area message also replaces any
                    // earlier distance.
                    loadDataBen.setDistance(areaData.getDistance());
                    refresh();

                    break;
                case type_screenchoose://筛选条件参数
                   closeShow();
                    LoadDataBen screenData= (LoadDataBen) msg.obj;
                    loadDataBen.setAuthenticate(screenData.getAuthenticate());
                    loadDataBen.setStart_price(screenData.getStart_price());
                    loadDataBen.setEnd_price(screenData.getEnd_price());
                    loadDataBen.setStart_cautionmoney(screenData.getStart_cautionmoney());
                    loadDataBen.setEnd_cautionmoney(screenData.getEnd_cautionmoney());
                    loadDataBen.setSort(screenData.getSort());
                    loadDataBen.setFavourable(screenData.getFavourable());
                    refresh();

                    break;
            }
        }
    };


    @Override
    public void initialize() {
        // Created before anything that can call refresh(), since refresh, onMyHiddenChanged and
        // the scroll listeners read its size.
        arrayList = new ArrayList<>();
        // A preset search keyword replaces the location text; the same keyword is applied as a
        // filter at the end of this method.
        if(TextUtils.isEmpty(inputContent)){
            setLocationText();
        }
        VersionActivityManager.getInstance().addActivity(getActivity());
        start=0;
        initSearchView(handler,1);
        setShowListChage();

        loadDataBen=new LoadDataBen();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth()/2-20;
        ptrClassicFrameLayout02 = (PtrClassicFrameLayout) mParent.findViewById(R.id.base_ptrClassicFrameLayout02);
        ptrClassicFrameLayout02.setResistance(1.7f);
        ptrClassicFrameLayout02.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout02.setDurationToClose(200);
        ptrClassicFrameLayout02.setDurationToCloseHeader(1000);
        // Toggles between the two layouts; the newly shown adapter is rebound to arrayList here
        // because reover only updates the adapter that was visible when data arrived.
        iv_list_chage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hcChooseView!=null){
                    hcChooseView.closeShow();
                }
                if(chagetype==0){
                    providePubuMyAdapter.refurbish(arrayList);
                    chagetype=1;
                    multiColumnListView.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout02.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout01.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    iv_list_chage.setImageResource(R.drawable.icon_zhongx_list);
                }else {
                    myAdapter.refurbish(arrayList);
                    chagetype=0;
                    ptrClassicFrameLayout01.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout02.setVisibility(View.GONE);
                    multiColumnListView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    iv_list_chage.setImageResource(R.drawable.icon_hengx_list);
                }
            }
        });
        //设置adapter
        providePubuMyAdapter= new ProvidePubuMyAdapter(getActivity(),width);
        addFooter02();
        multiColumnListView.setAdapter(providePubuMyAdapter);
        multiColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Opens the detail screen with only the first image of a comma-separated path:
                // "a.jpg,b.jpg" becomes "a.jpg,b.jpg," and is cut at index 5 to "a.jpg". The
                // appended comma makes a single path such as "a.jpg" yield itself instead of
                // indexOf returning -1. An empty or null path is passed on unchanged.
                ProvideBean pb= (ProvideBean) parent.getAdapter().getItem(position);
                if(pb!=null){
                    Intent intent=new Intent(getActivity(),ProvideDetailedActivity.class);
                    intent.putExtra("goodsId",pb.getId());
                    String path=pb.getSmall_photo_path();
                    if(!TextUtils.isEmpty(path)){
                        path=path+",";
                        path=path.substring(0,path.indexOf(","));
                    }
                    intent.putExtra("imgUrl",path);
                    intent.putExtra("title",pb.getTitle());
                    startActivity(intent);
                }
            }
        });
        provideModel=new ProvideModel(getActivity(),this);
        myAdapter =new ProvideMyAdapter(getActivity());
        addFooter();
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Same detail launch and first-image extraction as the waterfall click handler.
                ProvideBean pb= (ProvideBean) adapterView.getAdapter().getItem(position);
                if(pb!=null){
                    Intent intent=new Intent(getActivity(),ProvideDetailedActivity.class);
                    intent.putExtra("goodsId",pb.getId());
                    String path=pb.getSmall_photo_path();
                    if(!TextUtils.isEmpty(path)){
                        path=path+",";
                        path=path.substring(0,path.indexOf(","));
                    }
                    intent.putExtra("imgUrl",path);
                    intent.putExtra("title",pb.getTitle());
                    startActivity(intent);
                }
            }
        });
        // Pulling down either frame reloads from offset 0 through refresh(); the default check
        // lets the pull start only when the content can be pulled down.
        ptrClassicFrameLayout01.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ptrClassicFrameLayout02.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page when scrolling stops with the last row, footer included,
                // visible. The size check skips it while the list holds fewer than limit items,
                // and loadtype and isLoad keep a second request from starting while one is
                // pending.
                if (scrollState == SCROLL_STATE_IDLE ) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        int aray_index = arrayList.size();
                        if (aray_index >= limit) {
                            if (loadtype == 0 && !isLoad) {
                                if (!isLoadOver) {
                                    setFooterViewTextView(1);
                                }
                                isRefresh = false;
                                // The offset equals the current item count, so 10 loaded items
                                // request the page starting at 10; isRefresh false makes success
                                // append rather than replace.
                                start =arrayList.size();
                                loadData(start);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }

        });
        multiColumnListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        int aray_index = arrayList.size();
                        if (aray_index >= limit) {
                            if (loadtype == 0 && !isLoad) {
                                if (!isLoadOver) {
                                    // Footer type 1 also sets loadtype to 1, which holds off
                                    // further page loads until reover resets it to 0.
                                    setFooterViewTextView002(1);
                                }
                                isRefresh = false;
                                start = aray_index;
                                loadData(start);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


        // Runs last because refresh() needs the views, adapters and provideModel set up above; the
        // keyword becomes the key filter before the first load.
        if(!TextUtils.isEmpty(inputContent)){
            if(loadDataBen==null){
                loadDataBen=new LoadDataBen();
            }
            loadDataBen.setKey(inputContent);
            refresh();
        }
    }

    /**
     * Completes the pull-to-refresh on whichever frame chagetype shows; reover calls it after
     * every success or error.
     */
    public void endListView02() {
        if(chagetype==1){
            ptrClassicFrameLayout02.refreshComplete();
        }else {
            ptrClassicFrameLayout01.refreshComplete();
        }
    }

    /**
     * Inflated with no parent and kept in footer02 so setFooterViewTextView002 can later show,
     * hide or re-add it.
     */
    public void addFooter02(){
        footer02 = getActivity().getLayoutInflater().inflate(R.layout.listview_footer_view, null);
        multiColumnListView.addFooterView(footer02);
    }
    /**
     * Stores the type in loadtype and updates the waterfall footer: 0 hides it, 1 sets the loading
     * text and falls through to default, and any other value shows it with empty text. When the
     * grid has any footer, footer02 is removed and added again around the text change.
     */
    public void setFooterViewTextView002(int type) {
        loadtype = type;
        String str_foot = "";
        switch (type) {
            case 0:
                footer02.setVisibility(View.GONE);
                break;
            case 1:
                str_foot = "正在加载中";
            default:
                if (footer02 != null) {
                    footer02.setVisibility(View.VISIBLE);
                    TextView tv = (TextView) footer02.findViewById(R.id.tv_listview_footer);
                    if (multiColumnListView.getFooterViewsCount() > 0) {
                        if (footer02 != null) {
                            multiColumnListView.removeFooterView(footer02);
                        }
                    }
                    tv.setText(str_foot);

                    multiColumnListView.addFooterView(footer02);
                }
                break;
        }
    }


    @Override
    public void onMyHiddenChanged(boolean hidden) {
        // When the fragment becomes visible, it reloads if nothing is loaded yet or the
        // isUpdateProvide preference was set; the flag is cleared first with a synchronous commit,
        // so one flag causes one reload.
        if (!hidden) {
            FragmentActivity activity= getActivity();
            if(activity!=null){
                SharedPreferences isUpdateProvide= getActivity().getSharedPreferences("isUpdateProvidexml", Context.MODE_PRIVATE);
                boolean isUpdate=isUpdateProvide.getBoolean("isUpdateProvide",false);
                if(arrayList.size() == 0||isUpdate){
                    isUpdateProvide.edit().putBoolean("isUpdateProvide",false).commit();
                    refresh();
                }
            }


        }
    }

    /**
     * On a refresh, resets start to 0 and calls setPullToRefresh(false) and
     * setKeepHeaderWhenRefresh(true) on the visible frame; a page load, with isRefresh false,
     * changes nothing here.
     */
    public void startListView02() {
        if (isRefresh) {
            start = 0;
            if (chagetype ==0) {
                ptrClassicFrameLayout01.setPullToRefresh(false);
                ptrClassicFrameLayout01.setKeepHeaderWhenRefresh(true);
            } else {
                ptrClassicFrameLayout02.setPullToRefresh(false);
                ptrClassicFrameLayout02.setKeepHeaderWhenRefresh(true);
            }
        }
    }

    private void refresh(){
        // With nothing to show yet, the loading mask replaces the list frame and the grid; success
        // makes them visible again.
        if(arrayList.size() == 0){
            uiErrorMast.showLoadding();
            ptrClassicFrameLayout01.setVisibility(View.GONE);
            multiColumnListView.setVisibility(View.GONE);
        }
        isRefresh=true;
        startListView02();
        loadData(0);
    }

    /**
     * Marks a request as pending (success and errorMsg clear it) and asks provideModel for limit
     * items from startIndex with the current filters, passing basehandler.
     */
    public void loadData(int startIndex) {
        isLoad = true;
        if(provideModel==null){
            L.i(getActivity(),"provideModel == null");
        }
        L.i(getActivity(), start + "provideModel == null" + limit );
        // A missing filter object is replaced by an empty one so loadProvideList always receives a
        // LoadDataBen.
        if(loadDataBen==null){
            loadDataBen=new LoadDataBen();
        }
        provideModel.loadProvideList(startIndex, limit, loadDataBen, basehandler);
    }
    /**
     * Common end of every response: hides the active footer, rebinds only the active adapter to
     * arrayList and ends the pull-to-refresh.
     */
    private void reover(){
        if (chagetype==1) {
            setFooterViewTextView002(0);
            providePubuMyAdapter.refurbish(arrayList);
        }else {
            setFooterViewTextView(0);
            myAdapter.refurbish(arrayList);
        }
        endListView02();
    }
    @Override
    public void success(String result) {

        isLoad=false;
        uiErrorMast.removeAll();
        if(chagetype==0){
            ptrClassicFrameLayout01.setVisibility(View.VISIBLE);
        }else {
            ptrClassicFrameLayout02.setVisibility(View.VISIBLE);
            multiColumnListView.setVisibility(View.VISIBLE);
        }
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }
        if (null==provideModel){
            provideModel=new ProvideModel(getActivity(),this);
        }
        // analyzeJson gets width along with the raw response; a null result leaves the list,
        // footer and refresh state untouched.
        ArrayList<ProvideBean> arr=provideModel.analyzeJson(result,width);
        if(arr!=null){
            // A refresh replaces the list with the new page, and a page load appends it, so 10
            // items plus a page of 7 give 17.
            if(isRefresh){
                arrayList=arr;
            }else {
                arrayList.addAll(arr);
            }
            // A full page keeps paging open; a short one, such as 7 of 10, sets isLoadOver so the
            // scroll listeners stop showing the loading footer.
            if (arr.size()>=limit) {
                isLoadOver=false;
            } else {
                isLoadOver=true;
            }
            reover();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void errorMsg(String s, int i) {
        isLoad=false;
        // With no data to show, both frames are hidden and the error mask offers a retry that
        // calls refresh(); if data is already loaded the list stays and only the message is
        // toasted.
        if(arrayList.size() == 0){
            ptrClassicFrameLayout01.setVisibility(View.GONE);
            ptrClassicFrameLayout02.setVisibility(View.GONE);
            uiErrorMast.netErr(new RepeatLoad() {
                @Override
                public void load() {
                    refresh();
                }
            });
        }
        if (!TextUtils.isEmpty(s) && getActivity() != null && getActivity()!=null) {
            T.s(getActivity(), s);
        }
        // reover runs after an error too, so the footer is reset and the refresh header closes.
        reover();
    }
}
