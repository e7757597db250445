/*
 * Shows one shop's goods in a pull-to-refresh list that can be sorted, filtered by a shop category
 * and searched, and opens a goods detail screen when a row is tapped. Every goods query goes
 * through loadData, which passes the shop id, category id, sort code num, offset and search title
 * to ShopProvideModel; replies arrive in onBusinessResponse, which this activity registers for.
 * The flags isRefresh and isLoad, set by each handler before it loads, decide whether a goods page
 * replaces or extends provideList, while minuteClassNum tells a category-list reply apart from a
 * goods reply. Paging offsets advance through start2 in steps of limit.
 */
package com.almetor.platform.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.adapter.ProvideMinuteClassAdapter;
import com.almetor.platform.adapter.ShopProvideAdapter;
import com.almetor.platform.entity.ProvateList;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ShopProvideModel;
import com.almetor.platform.util.L;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MasterListViewHeader;
import com.almetor.platform.widget.component.MyListView;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ActivityFeature(layout = R.layout.activity_shop_provide)
public class ShopProvideActivity extends MBaseActivity implements
        MasterListView.OnRefreshListener,
        IBusinessResponseListener<ProvateList>, RequestBack {
    /**
     * dr01 and dr02 are the category button icons for the open and closed panel; dr03 and dr04 are
     * the two icons a sort button alternates between.
     */
    private Drawable dr01, dr02, dr03, dr04;
    /**
     * limit is the page size sent with every goods query; start is only ever reassigned to 0, so
     * refreshes and filter changes fetch the first page.
     */
    private int limit = 20, start = 0;
    /**
     * Offset of the next load-more page; reset to limit whenever the list restarts from offset 0
     * and advanced by limit after each non-empty load-more.
     */
    private int start2 = 0;
    /**
     * Counts non-empty refresh replies; only the first one moves start2 forward.
     */
    private int refreshCount = 0;
    /**
     * True means the next goods reply replaces the list; it is false only after onLoadMore, when
     * the reply is appended.
     */
    private boolean isRefresh;// 进行刷新或者加载更多的任务
    /**
     * Set only by onLoadMore and cleared by every other path that loads.
     */
    private boolean isLoad;
    @ViewInject(R.id.shop_provide_back)
    private ImageView backImg;
    @ViewInject(R.id.shop_provide_listView)
    private MyListView listview;
    @ViewInject(R.id.shop_provide_shop_minute_class_listView)
    private ListView typeListView;
    @ViewInject(R.id.shop_provide_minute_class)
    private Button minuteClassBtn;
    @ViewInject(R.id.shop_provide_type_img)
    private ImageView fenleiImg;
    @ViewInject(R.id.shop_provide_all_shp_textView)
    private TextView allTxt;// 全部商品
    @ViewInject(R.id.shop_provide_new)
    private Button newBtn;
    @ViewInject(R.id.shop_provide_relativeLayout)
    private RelativeLayout relativeLayout;
    @ViewInject(R.id.shop_provide_serch)
    private Button serchBtn;
    @ViewInject(R.id.shop_provide_price)
    private Button priceBtn;
    @ViewInject(R.id.shop_provide_sold)
    private Button soldBtn;
    private TextView mHeaderTimeView;
    private RelativeLayout mHeaderViewContent;
    private MasterListViewHeader mHeaderView;
    /**
     * Backs the category list shown in the slide-in panel.
     */
    private ProvideMinuteClassAdapter mAdapter;
    // 商铺ID
    private Integer shop_id;
    private ShopProvideModel provideModel;
    // 装载商品列表
    private ArrayList<ProvideBean> provideList;
    private ArrayList<ShopTypeEntity> typeData;
    // 商铺小分类ID
    private Integer shoptype_id;
    /**
     * Receives provideList again after every reply, because the reply handling can swap
     * provideList for the list inside the result.
     */
    private ShopProvideAdapter myAdapter;
    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPreferences;
    private DialogLoadingUtil dialogLoadingUtil;
    private Timer timer;
    private TimerTask task;
    private int startTime;
    /**
     * Sort code sent to the model: 0 after initialize or the "all" tap, otherwise 1 to 6 from the
     * three sort buttons as traced in their handlers.
     */
    private Integer num;// 类别代号
    /**
     * Set only from a search result and never cleared, so a search term stays in effect for later
     * sorts, category picks and refreshes.
     */
    private String title = "";// 搜索的商品名
    @Override
    public void onKeydown() {
        // Dismisses the loading dialog before closing so it does not outlive the screen.
        dialogLoadingUtil.dismiss();
        animFinish();
    }

    @Override
    public void release() {

    }

    public void closeDialog() {
        // The dialog may never have been shown or may already be closed, so it is dismissed only
        // while showing.
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
    }

    @Override
    public void initialize() {
        // The first load counts as a refresh so its reply replaces the empty list.
        isRefresh = true;
        num = 0;
        shoptype_id = 0;
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                "正在加载...", this);
        dr01 = getResources().getDrawable(R.drawable.icon_home_trade_per);
        dr02 = getResources().getDrawable(R.drawable.icon_home_trade);
        dr03 = getResources().getDrawable(R.drawable.industry_top);
        dr04 = getResources().getDrawable(R.drawable.industry_bottom);
        provideModel = new ShopProvideModel(this);
        typeData = new ArrayList<ShopTypeEntity>();
        layoutInflater = LayoutInflater.from(context);
        mHeaderView = new MasterListViewHeader(context);
        mHeaderViewContent = mHeaderView.getHeaderViewContent();
        mHeaderTimeView = mHeaderView.getHeaderTimeView();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        provideList = new ArrayList<ProvideBean>();
        // Falls back to shop id 1 when the caller passed no "shopId" extra.
        shop_id = getIntent().getIntExtra("shopId", 1);
        mAdapter = new ProvideMinuteClassAdapter(this);
        typeListView.setAdapter(mAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ShopTypeEntity shopTypeEntity = (ShopTypeEntity) parent.getAdapter()
                        .getItem(position);
                isLoad = false;
                // Choosing a category also closes the panel, so the toggle state and button icon
                // go back to closed.
                minuteClass_state = 0;
                minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr02,
                        null, null, null);
                shoptype_id = shopTypeEntity.getId();
                isRefresh = true;
                // The list restarts at offset 0, so the next load-more must start one page later.
                start2 = limit;
                if (provideList != null) {
                    provideList.clear();
                }

                // Loads the first page for the chosen category, keeping the current sort code and
                // search title.
                loadData(start);
                relativeLayout.setAnimation(AnimationUtils.loadAnimation(
                        ShopProvideActivity.this, R.anim.translate_right_to_left));
                relativeLayout.setVisibility(View.GONE);
                if (fenleiImg.getVisibility() == View.VISIBLE) {
                    fenleiImg.setVisibility(View.GONE);
                    fenleiImg.setAnimation(AnimationUtils.loadAnimation(
                            ShopProvideActivity.this,
                            R.anim.translate_right_to_left));
                }
            }
        });
        // First goods request with num 0 and shoptype_id 0; since isRefresh is true and start2 is
        // 0, its non-empty reply raises start2 to 0 + 20 = 20.
        loadData(start);
        provideModel.addBusinessResponseListener(this);
        myAdapter = new ShopProvideAdapter(this);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a non-empty refresh reply enables it.
        listview.setPullLoadEnable(false);
        listview.setOnRefreshListener(this, 0);
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ProvideBean pb = (ProvideBean) parent.getAdapter()
                        .getItem(position);
                // Rows that yield no ProvideBean are ignored.
                if (pb != null) {
                    Intent intent = new Intent(ShopProvideActivity.this,
                            ProvideDetailedActivity.class);
                    intent.putExtra("goodsId", pb.getId());
                    try {
                        // photo_path holds a JSON array; the first element's "origin" field
                        // becomes the image url, and an empty array, bad JSON or a missing field
                        // raises JSONException and sends an empty url instead.
                        JSONArray array = new JSONArray(pb.getPhoto_path());
                        intent.putExtra("imgUrl",
                                new JSONObject(array.get(0).toString()).getString("origin"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        intent.putExtra("imgUrl", "");
                    }
                    // The same intent is set as this activity's result with code 1 before the
                    // detail screen is started.
                    setResult(1, intent);
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick(R.id.shop_provide_back)
    public void onclickBack(View v) {
        animFinish();
    }

    @Override
    public void onRefresh(int id) {
        refresh();
    }

    public void saveRefreshStrTime() {
        // Stores the current time under PREF_TAG in the default shared preferences, read back by
        // getRefreshStrTime.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_TAG, DateUtil.currentTime());
        editor.commit();
    }

    public String getRefreshStrTime() {
        return sharedPreferences.getString(PREF_TAG, null);
    }

    public void setRefreshTime(Context context) {
        // With a saved time the header shows the interval from it to now; with none it shows the
        // never-updated text.
        if (!TextUtils.isEmpty(getRefreshStrTime())) {
            String strDate = DateUtil.getIntervalOfTwoTime(getRefreshStrTime(),
                    DateUtil.currentTime());
            setRefreshTime("上次更新:" + strDate);
        } else {
            setRefreshTime("上次更新:从未");
        }
    }

    private void setRefreshTime(String timeStr) {
        mHeaderTimeView.setText(timeStr);
    }

    private int minuteClass_state = 0;

    @OnClick(R.id.shop_provide_minute_class)
    public void onclickMinuteClass(View v) {
        isLoad = false;
        isRefresh = true;
        if (minuteClass_state == 0) {
            minuteClass_state = 1;
            // The goods list gives up focus while the category panel is open.
            listview.setFocusable(false);
            // 小分类
            minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr01, null,
                    null, null);
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_left_to_right));
            fenleiImg.setVisibility(View.VISIBLE);
            fenleiImg.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_left_to_right));
            dialogLoadingUtil.show();
            // Must be set after any loadData, because loadData clears it; the reply to getshopType
            // is then routed to the category adapter instead of the goods list.
            minuteClassNum = 1;
            provideModel.getshopType(shop_id);
        } else {
            // Closing the panel this way does not reload anything.
            listview.setFocusable(true);
            minuteClass_state = 0;
            relativeLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
            minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr02, null,
                    null, null);
            relativeLayout.setVisibility(View.GONE);
            fenleiImg.setVisibility(View.GONE);
            fenleiImg.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
        }
    }

    /**
     * Starts at 1, so the first tap takes the else branch: newOrder becomes 0, num 1 and icon
     * dr04; the next tap gives num 4 and dr03.
     */
    int newOrder = 1;

    @OnClick(R.id.shop_provide_new)
    public void onclickNewBtn(View v) {
        isLoad = false;
        isRefresh = true;
        start2 = limit;
        minuteClass_state = 0;
        // Each sort tap also closes the category panel if it is open.
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
            relativeLayout.setVisibility(View.GONE);
        }
        if (fenleiImg.getVisibility() == View.VISIBLE) {
            fenleiImg.setVisibility(View.GONE);
            fenleiImg.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
        }
        minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr02, null,
                null, null);
        // Only this button's icon and order flag change; the other sort buttons keep theirs.
        if (newOrder == 0) {
            newOrder = 1;
            num = 4;
            newBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, dr03,
                    null);
            loadData(start);
        } else {
            newOrder = 0;
            num = 1;
            newBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, dr04,
                    null);
            loadData(start);
        }

    }

    /**
     * Same toggle as newOrder: first tap sends num 2 with dr04, the next num 5 with dr03.
     */
    int priceOrder = 1;

    @OnClick(R.id.shop_provide_price)
    public void onclickPriceBtn(View v) {
        isLoad = false;
        isRefresh = true;
        start2 = limit;
        minuteClass_state = 0;
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
            relativeLayout.setVisibility(View.GONE);
        }
        if (fenleiImg.getVisibility() == View.VISIBLE) {
            fenleiImg.setVisibility(View.GONE);
            fenleiImg.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
        }
        minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr02, null,
                null, null);
        if (priceOrder == 0) {
            priceOrder = 1;
            num = 5;
            priceBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, dr03,
                    null);
            loadData(start);
        } else {
            priceOrder = 0;
            num = 2;
            priceBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, dr04,
                    null);
            loadData(start);
        }

    }

    /**
     * Same toggle: first tap sends num 3 with dr04, the next num 6 with dr03.
     */
    int soldOrder = 1;

    @OnClick(R.id.shop_provide_sold)
    public void onclickSoldBtn(View v) {
        isLoad = false;
        start2 = limit;
        isRefresh = true;
        minuteClass_state = 0;
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
            relativeLayout.setVisibility(View.GONE);
        }
        if (fenleiImg.getVisibility() == View.VISIBLE) {
            fenleiImg.setVisibility(View.GONE);
            fenleiImg.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
        }
        minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr02, null,
                null, null);
        if (soldOrder == 0) {
            soldOrder = 1;
            num = 6;
            soldBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, dr03,
                    null);
            loadData(start);
        } else {
            soldOrder = 0;
            num = 3;
            soldBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, dr04,
                    null);
            loadData(start);
        }

    }

    /**
     * Tapping the empty area beside the panel closes it without reloading.
     */
    @OnClick(R.id.shop_provide_null_linearLayout)
    public void OnclickNullLinearLayout(View v) {
        minuteClass_state = 0;
        minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr02, null,
                null, null);
        relativeLayout.setAnimation(AnimationUtils.loadAnimation(this,
                R.anim.translate_right_to_left));
        relativeLayout.setVisibility(View.GONE);
        if (fenleiImg.getVisibility() == View.VISIBLE) {
            fenleiImg.setVisibility(View.GONE);
            fenleiImg.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
        }
    }

    @OnClick(R.id.shop_provide_serch)
    public void OnclickSerch(View v) {
        Intent intent = new Intent(this, ShopIndexSerchActivity.class);
        // Request code 1; the search screen's answer is handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is taken as a search, whatever the request or result code, and its
        // "name" extra becomes the title before a full refresh.
        if (data != null) {
            L.i(this, data.getStringExtra("name"));
            title = data.getStringExtra("name");
            refresh();
        }
    }

    @OnClick(R.id.shop_provide_all_shp_textView)
    public void onclickAll(View view) {

        // Clears the category and sort code but keeps the search title.
        isLoad = false;
        isRefresh = true;
        minuteClass_state = 0;
        num = 0;
        shoptype_id = 0;
        minuteClassBtn.setCompoundDrawablesWithIntrinsicBounds(dr02, null,
                null, null);
        start = 0;
        // Cleared so that a category-list reply still pending is handled as goods.
        minuteClassNum = 0;
        start2 = limit;
        loadData(start);
        relativeLayout.setAnimation(AnimationUtils.loadAnimation(this,
                R.anim.translate_right_to_left));
        relativeLayout.setVisibility(View.GONE);
        if (fenleiImg.getVisibility() == View.VISIBLE) {
            fenleiImg.setVisibility(View.GONE);
            fenleiImg.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.translate_right_to_left));
        }
    }

    /**
     * Preference key shared by saveRefreshStrTime and getRefreshStrTime.
     */
    private final String PREF_TAG = "master_listview_refresh_time";

    //下拉
    private void refresh() {
        Log.i("AAAA", "refresh");
        isRefresh = true;
        isLoad = false;
        // The header is set from the previously saved time before the new time is saved, so it
        // shows the interval since the last pull refresh.
        setRefreshTime(this);
        start = 0;
        start2 = limit;
        loadData(start);
        saveRefreshStrTime();
    }

    /**
     * Is 1 only between opening the category panel and the next reply or loadData call.
     */
    private int minuteClassNum = 0;

    //上拉
    @Override
    public void onLoadMore(int id) {
        isRefresh = false;
        isLoad = true;
        // Requests from start2; after the first load start2 is 20, so this asks for rows starting
        // at offset 20.
        loadData(start2);
    }

    public void loadData(int startQuery) {
        // Any goods query marks the next reply as goods.
        minuteClassNum = 0;
        // The spinner is stopped in onBusinessResponse through stopRefresh or stopLoadMore.
        listview.startRotateProgress();
        provideModel.getshopProvideByShopId(shop_id, shoptype_id, num,
                startQuery, limit, title);
    }

    @Override
    public void back() {
        // Closes the dialog and stops the model's HTTP work when the loading dialog is backed out
        // of.
        closeDialog();
        if (provideModel != null)
            provideModel.stopHttp();
    }

    @Override
    public void onBusinessResponse(ProvateList result) {
        // The loading dialog is closed for both category and goods replies.
        closeDialog();
        if (result != null) {
            if (minuteClassNum == 1) {
                if (result.getShopTypeList() != null) {
                    // The category list is replaced only when the reply carries one; a null list
                    // leaves the old categories shown.
                    typeData = result.getShopTypeList();
                    mAdapter.setData(typeData);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (result.getProvideList().size() > 0) {
                    if (isRefresh) {
                        listview.stopRefresh();
                        // Only the first non-empty refresh reply adds limit to start2, as in the 0
                        // to 20 step of the initial load; later refreshes set start2 to limit
                        // before loading.
                        refreshCount++;
                        if (refreshCount == 1) {
                            start2 = start2 + limit;
                        }
                        // isLoad is cleared by a pull refresh, a search and the sort and category
                        // handlers, so this branch only runs while isLoad is still set from a
                        // load-more. If the current list and the new page are
                        // the same size, the list is kept and load-more is turned off. Otherwise
                        // the page replaces the list.
                        if (isLoad && provideList.size() > 0) {//如果是加载更多,
                            if (provideList.size() == result.getProvideList()
                                    .size()) {
                                listview.setPullLoadEnable(false);
                            } else {
                                listview.setPullLoadEnable(true);
                                if (provideList.size() > 0) {
                                    provideList.clear();
                                }
                                provideList = result.getProvideList();
                            }
                        } else {
                            listview.setPullLoadEnable(true);
                            if (provideList.size() > 0) {
                                provideList.clear();
                            }
                            provideList = result.getProvideList();
                        }
                    } else {
                        // Load-more reply: for example with start2 20 and a 20-row page, the rows
                        // are appended, the list grows from 20 to 40 and start2 becomes 40.
                        listview.stopLoadMore();
                        if (result.getProvideList().size() > 0
                                && result.getProvideList() != null) {
                            start2 = start2 + limit;
                            listview.setPullLoadEnable(true);
                            provideList.addAll(result.getProvideList());
                        } else {
                            T.s(
                                    this,
                                    getResources().getString(
                                            R.string.content_none));
                            listview.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // A refresh that finds no goods empties the list; an empty load-more keeps it.
                    if (isRefresh) {
                        listview.stopRefresh();
                        provideList.clear();
                    } else {
                        listview.stopLoadMore();
                    }
                    // No goods in the reply means no further pages are offered.
                    listview.setPullLoadEnable(false);
                }
            }
            // Runs after every non-null reply, category replies included, so the goods list is
            // redrawn from provideList each time.
            myAdapter.setData(provideList);
            myAdapter.notifyDataSetChanged();
        }
    }
}
