/*
 * Shows one shop's home page: a header with cover image, logo, counters and certification badges,
 * a strip of camera thumbnails, and a list of the shop's supply items. The shop is found by an
 * integer "shopId" extra or, when that is 0, by a "shopitel" extra that findShopIdListener first
 * turns into an id. Every shop load answers in onBusinessResponse, which fills the header,
 * cameras, favorable popup and list, then asks for certification data with the owner's user id,
 * answered in getAuthInfListener. One loading dialog is shared by these requests and closed by
 * each listener. Back navigation returns to HomeActivity when the page was opened with openType 1
 * or by itel.
 */
package com.almetor.platform.activity.shop;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.im.ui.ChatActivity;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.favorable.ShowFavorable;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.adapter.ShopIndexAdapter;
import com.almetor.platform.entity.AuthInfBean;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.CameraList;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopBean;
import com.almetor.platform.entity.ShopIndexList;
import com.almetor.platform.entity.SupplyBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopIndexModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.DialogUtil;
import com.almetor.platform.widget.JumpCameraUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MasterListViewHeader;
import com.almetor.platform.widget.component.MyListView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;
import com.master.mtutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registers itself as the listener for shop-index results from ShopIndexModel, as the list's
 * pull-to-refresh listener, and as the RequestBack handed to the loading dialog; the other request
 * kinds answer through the listener fields declared further down.
 */
@ActivityFeature(layout = R.layout.activity_shop_index)
public class ShopIndexActivity extends MBaseActivity implements IBusinessResponseListener<ShopIndexList>, MasterListView.OnRefreshListener,RequestBack {
    @ViewInject(R.id.shop_index_zxsj_listview)
    private MyListView zxsjlistView;
    @ViewInject(R.id.shop_index_bottom_layout)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.shop_index_back)
    private ImageButton backImg;
    @ViewInject(R.id.shop_index_find)
    private ImageView findImg;
    @ViewInject(R.id.shop_index_shop_Detail)
    private Button detailBtn;

    @ViewInject(R.id.shop_index_shop_title_textview)
    private TextView shop_index_shop_title_textview;

    @ViewInject(R.id.shop_index_xuqiu)
    private Button xuqiuBtn;
    @ViewInject(R.id.shop_index_gongying)
    private Button cgongyingBtn;
    @ViewInject(R.id.shop_index_ContactStores)
    private Button contactStoresBtn;
    /**
     * Views of the list header row, bound by ViewUtil.inject in initialize; the response handlers
     * write into the header through it.
     */
    private HeaderView holder;
    /**
     * Owner user id copied from the loaded ShopBean, 0 before any load and unchanged when the bean
     * is missing; it is the argument of the certification request.
     */
    private int user_id;
    private ShopIndexModel shopIndexModel;
    private LayoutInflater inflater;
    /**
     * Guards against launching item details twice: a tap sets it, the following tap only clears
     * it, and onResume clears it on return.
     */
    private boolean isClick = false;
    private MasterListViewHeader mHeaderView;
    private TextView mHeaderTimeView;
    private PopupWindow mPopupWindow;

    private View popupView;
    private UserInfo userInfo;
    private ShopBean shopBean;
    /**
     * Supply items of the last successful load, handed to the adapter whole on every response.
     */
    private ArrayList<SupplyBean> indexData;
    private ArrayList<GiftSupplyTitles> gift_supplys;
    private ArrayList<FavorableListInfo> favorableData;
    private ArrayList<CameraList> cameraList;
    /**
     * Shop id used by every reload; set from the intent or from the itel lookup, and 0 until one
     * of those succeeds.
     */
    private int shopId;
    private DialogLoadingUtil dialogLoadingUtil;

    /**
     * Itel the page was opened by when no shop id was given; a non-empty value also makes back
     * navigation go to the home screen.
     */
    private String shopItel;

    private ShopIndexAdapter adapter;

    @Override
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void initialize() {
        // Created once; passing this activity as the RequestBack lets the dialog call back(),
        // which also stops the model's requests.
        if (dialogLoadingUtil == null) {
            dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, getResources().getString(R.string.on_processing), this);
            // 初始化加载框
        }

        shopIndexModel = new ShopIndexModel(this); // 创建model
        shopIndexModel.addBusinessResponseListener(this); // 注册监听器
        favorableData = new ArrayList<FavorableListInfo>();
        // An id of 0, including a missing extra, selects the itel path below; with neither extra
        // nothing is requested and the page stays empty.
        int shop_id = getIntent().getIntExtra("shopId", 0);
        openType = getIntent().getIntExtra("openType", 0);
        if (shop_id != 0) {
            shopId = shop_id;
            dialogLoadingUtil.show();
            shopIndexModel.getShopIndex(shopId);
        } else {
            shopItel = getIntent().getStringExtra("shopitel");
            if (!TextUtils.isEmpty(shopItel)) {
                dialogLoadingUtil.show();
                // The itel is only resolved to an id here; findShopIdListener then issues the
                // actual shop load.
                shopIndexModel.getShopIndexByItel(findShopIdListener, shopItel);
            }

        }
        // The header row is inflated without a parent, bound to the holder through its @ViewInject
        // fields, then attached above the list items.
        holder = new HeaderView();
        inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.shop_index_head, null);
        ViewUtil.inject(holder, headerView);
        zxsjlistView.addHeaderView(headerView);
        // Only pull-to-refresh is used; loading further pages is off, matching the empty
        // onLoadMore.
        zxsjlistView.setPullRefreshEnable(true);
        zxsjlistView.setPullLoadEnable(false);
        zxsjlistView.setOnRefreshListener(this, 0);
        // The refresh-time label comes from a header object built here, and setRefreshTime writes
        // into that label.
        mHeaderView = new MasterListViewHeader(context);
        mHeaderTimeView = mHeaderView.getHeaderTimeView();
        // The default preferences hold the last refresh time under PREF_TAG.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when nobody is logged in; the popup's itel action treats null as not logged in, and
        // onActivityResult reloads it.
        userInfo = LoginModel.getLoginUserInfo(this);
        adapter = new ShopIndexAdapter(this);
        zxsjlistView.setAdapter(adapter);
    }

    private SharedPreferences sharedPreferences;
    /**
     * Key of the stored last-refresh time, a string produced by DateUtil.currentTime.
     */
    private final String PREF_TAG = "master_listview_refresh_time";


    /**
     * Stores the current time as the last refresh; commit writes synchronously.
     */
    public void saveRefreshStrTime() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_TAG, DateUtil.currentTime());
        editor.commit();
    }


    /**
     * Returns null when no refresh has been saved yet.
     */
    public String getRefreshStrTime() {

        return sharedPreferences.getString(PREF_TAG, null);
    }

    /**
     * 设置刷新时间
     *
     * @param context
     */

    public void setRefreshTime(Context context) {
        // The first refresh ever finds no saved time and shows the never-updated text; later ones
        // show the interval DateUtil computes from the saved time to now.
        if (!TextUtils.isEmpty(getRefreshStrTime())) {
            String strDate = DateUtil.getIntervalOfTwoTime(
                    getRefreshStrTime(),
                    DateUtil.currentTime());
            setRefreshTime("上次更新:" + strDate);
        } else {
            setRefreshTime("上次更新:从未");
        }
    }

    private void setRefreshTime(String timeStr) {
        mHeaderTimeView.setText(timeStr);

    }

    /**
     * Only touches that no view consumed reach here; such a touch closes the contact popup and
     * drops it, so the next contact tap builds a fresh one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reloads the same shop id; the answer comes back in onBusinessResponse, which stops the
     * refresh animation.
     */
    @Override
    public void onRefresh(int id) {
        shopIndexModel.getShopIndex(shopId);
        zxsjlistView.startRotateProgress();
        // The label is set before the new time is saved, so it reports the gap since the previous
        // refresh. Example: refreshes at 10:00 and then 10:05 show the never text first, then the
        // interval from 10:00 to 10:05.
        setRefreshTime(this);
        saveRefreshStrTime();
    }

    @Override
    public void onLoadMore(int id) {
    }

    /**
     * Builds a new popup on every call, wires its four actions, and shows it; each action closes
     * the popup before doing its own work.
     */
    private void initPopuptWindow() {
        popupView = inflater.inflate(R.layout.conn_shop_dialog,
                null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // 点击其他地方消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        // 取消 点击事件
        View cancelLayout = popupView
                .findViewById(R.id.shop_dialog_cancel_layout);
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

            }
        });

        // 联系店家 itel 点击事件
        View itelLayout = popupView
                .findViewById(R.id.shop_dialog_itel_layout);
        itelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    // No logged-in user is sent to login; onActivityResult then reloads userInfo
                    // whatever the result code.
                    if (userInfo == null) {
                        Intent intent = new Intent(ShopIndexActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    } else {

                        if (null != shopBean) {
                            // Dialing is refused when the logged-in itel equals the shop's itel,
                            // so an owner cannot call their own shop.
                            if (!userInfo.getItel().equals(shopBean.getItel())) {
                                Log.i("AAAA", "对方Itel:" + shopBean.getItel());
                                new JumpItelPhoneUtil(ShopIndexActivity.this).jump(shopBean.getItel());
                            } else {
                                T.s(ShopIndexActivity.this, "不能拨打自己的Itel号码");
                            }

                        }

                    }
                }

            }
        });

        // 联系商家 手机 点击事件
        View phoneLayout = popupView
                .findViewById(R.id.shop_dialog_phone_layout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // 拨打电话
                if (null != shopBean) {
                    // callPhone reads shopBean directly, so it is only reached after a shop has
                    // loaded.
                    callPhone();
                }
            }
        });

        // 联系商家 站内信 点击事件
        View msgLayout = popupView
                .findViewById(R.id.shop_dialog_msg_layout);
        msgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // This action checks login through LoginModel.checkLogin and the self test through
                // StringUtil.isNativeItel, not through userInfo as the itel action does.
                boolean ischecklogin = LoginModel.checkLogin(ShopIndexActivity.this);// 验证登录
                if (!ischecklogin) {

                    startActivityForResult(new Intent(ShopIndexActivity.this, LoginActivity.class), 1001);
                } else {
                    // 打开聊天页
                    if (null != shopBean) {
                        String itel = shopBean.getItel();
                        if (TextUtils.isEmpty(itel)) {
                            T.s(ShopIndexActivity.this, "店家ITel号码为空");
                        } else {

                            if (StringUtil.isNativeItel(ShopIndexActivity.this, itel)) {
                                T.s(ShopIndexActivity.this, "不能够给自己发送消息");
                            } else {
                                Intent intent = new Intent(ShopIndexActivity.this,
                                        ChatActivity.class);
                                intent.putExtra("destItel", itel);
                                startActivity(intent);
                            }
                        }
                    }
                }

            }
        });

        // Shown at the bottom-right of the window holding the contact-stores layout, offset by 20
        // and 130 pixels.
        mPopupWindow.showAtLocation((View) findViewById(R.id.shop_index_ContactStores_layout),
                Gravity.BOTTOM | Gravity.RIGHT, 20, 130);
    }

    /**
     * Asks for confirmation before dialing the shop's phone; an empty number only shows a notice.
     */
    private void callPhone() {
        final String phone = shopBean.getPhone();
        if (TextUtils.isEmpty(phone)) {
            T.s(this, "商家号码未设置");
        } else {
            final DialogUtil dialog = new DialogUtil.Builder(this)
                    .setMessage("是否呼叫：" + phone + " ?").setTitle("呼叫")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL dials at once rather than opening the dialer, which
                            // Android allows only with the call-phone permission.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }).create();
            // Not cancelable, so the back key and outside taps do not close it; the user must pick
            // a button.
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    @OnItemClick(R.id.shop_index_zxsj_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isClick == false) {
            isClick = true;
            // The parent's adapter covers the header row too, so position is used as given; only
            // SupplyBean rows open details.
            SupplyBean pb = (SupplyBean) parent.getAdapter().getItem(
                    position);
            if (pb != null) {
                Intent intent = new Intent(context,
                        ProvideDetailedActivity.class);
                intent.putExtra("goodsId", pb.getId());
                intent.putExtra("imgUrl", pb.getPhoto_path());

                // Sets this activity's result for its caller before opening the detail page.
                setResult(1, intent);
                startActivity(intent);
            }
        } else {
            isClick = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset so a tap after returning from the detail page opens it again.
        isClick = false;
    }

    /**
     * 1 marks a launch that should return to the home screen on back.
     */
    private int openType = 0;

    /**
     * Back-key path with the same home-screen rule as onclickBack: openType 1 or an itel launch
     * opens HomeActivity before finishing.
     */
    @Override
    public void onKeydown() {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        if (openType == 1 || !TextUtils.isEmpty(shopItel)) {
            startActivity(new Intent(this, HomeActivity.class));//返回首页
            animFinish();
        } else {
            animFinish();
        }
    }

    @Override
    public void release() {


    }

    /**
     * Holder for the header row's views and click handlers, filled by ViewUtil.inject in
     * initialize; it reads the outer shopId, shopBean and authInfBeanList at click time.
     */
    class HeaderView {
        @ViewInject(R.id.detail_head_img)
        private ImageView logoImg;
        @ViewInject(R.id.shop_index_title_bg)
        private ImageView titleBgView;
        @ViewInject(R.id.shop_index_total_sales_volume)
        private TextView fans;

        @ViewInject(R.id.shop_index_contactsitel)
        private TextView contactsitelTxt;
        @ViewInject(R.id.shop_index_demand)
        private TextView demandTxt;
        @ViewInject(R.id.shop_index_provide)
        private TextView provideTxt;
        @ViewInject(R.id.shop_index_event_promotion)
        private TextView totalpreferentialTxt;
        /**
         * Three certification badges, shown or hidden by getAuthInfListener.
         */
        @ViewInject(R.id.shop_index_zheng_layout)
        private LinearLayout zhengLayout;
        @ViewInject(R.id.shop_index_cheng_layout)
        private LinearLayout chengLayout;
        @ViewInject(R.id.shop_index_zhen_layout)
        private LinearLayout zhenLayout;

        @ViewInject(R.id.shop_favorable_title_text)
        private TextView preferentialTxt;

        @ViewInject(R.id.shop_index_attention_shop_text)
        private TextView attentionTxt;
        @ViewInject(R.id.shop_index_attention_shop_layout)
        private LinearLayout attentionLayout;
        @ViewInject(R.id.shop_index_camera_layout)
        private LinearLayout cameraLayout;

        @OnClick(R.id.shop_index_event_promotion_layout)
        public void onClickLayout1(View v) {
            T.s(ShopIndexActivity.this, "功能研发中,敬请期待");
        }

        @OnClick(R.id.shop_index_provide_layout)
        public void onClickLayout2(View v) {
            // Opens the shop's supply list for the same shopId as the bottom supply button does.
            Intent intent = new Intent(ShopIndexActivity.this, ShopProvideActivity.class);
            intent.putExtra("shopId", shopId);
            setResult(1, intent);

            startActivity(intent);
        }

        @OnClick(R.id.shop_index_demand_layout)
        public void onClickLayout3(View v) {
            T.s(ShopIndexActivity.this, "功能研发中,敬请期待");
        }

        @OnClick(R.id.shop_index_attention_shop_layout)
        public void onClickAttention(View v) {
            T.s(ShopIndexActivity.this, "功能研发中,敬请期待");
        }


        @OnClick(R.id.shop_index_head_detail_button)
        public void onclickDetail(View v) {
            // authInfBeanList is null until the certification request has answered, and shopBean
            // is null until a shop has loaded.
            Intent intent = new Intent(ShopIndexActivity.this, ShopDetaisActivity.class);
            intent.putExtra("shopHead", shopBean);
            intent.putExtra("shopId", shopId);
            intent.putExtra("authInfBeanList", authInfBeanList);
            startActivityForResult(intent, 1);
        }


    }

    @OnClick(R.id.shop_index_xuqiu)
    public void onclickxuqiu(View v) {
        T.s(this, "功能研发中,敬请期待");

    }

    @OnClick(R.id.shop_index_gongying)
    public void onclickgongying(View v) {
        Intent intent = new Intent(this, ShopProvideActivity.class);
        intent.putExtra("shopId", shopId);
        setResult(1, intent);

        startActivity(intent);
    }

    /**
     * Bound to both detail buttons; it sends the same extras as the header's handler, plus
     * ACTION_MAIN and CATEGORY_ALTERNATIVE, while the class name still picks the target.
     */
    @OnClick({R.id.shop_index_shop_Detail, R.id.shop_index_head_detail_button})
    public void onclickDetail(View v) {
        if (!TextUtils.isEmpty("" + shopId)) {
            Intent intent = new Intent(this, ShopDetaisActivity.class);
            intent.putExtra("shopHead", shopBean);
            intent.putExtra("shopId", shopId);
            intent.putExtra("authInfBeanList", authInfBeanList);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Every tap builds and shows a new popup through initPopuptWindow.
     */
    @OnClick(R.id.shop_index_ContactStores)
    public void onclickContactStores(View v) {
        initPopuptWindow();// 初始化popupwindow
    }

    @OnClick(R.id.shop_index_find)
    public void onclickFind(View v) {
    }

    @OnClick(R.id.shop_index_msg)
    public void onclickMsg(View v) {
    }

    /**
     * Closes the dialog and stops the refresh animation before leaving; an itel launch or openType
     * 1 goes through HomeActivity, any other launch just finishes.
     */
    @OnClick(R.id.shop_index_back)
    public void onclickBack(View v) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        zxsjlistView.stopRefresh();

        if (TextUtils.isEmpty(shopItel)) {

            if (openType == 1) {
                startActivity(new Intent(this, HomeActivity.class));//返回首页
                animFinish();
            } else {
                animFinish();
            }
        } else {
            startActivity(new Intent(this, HomeActivity.class));//返回首页
            animFinish();
        }
    }


    /**
     * Any return, from login or from the detail page, reloads the logged-in user so the popup
     * actions see a login made meanwhile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        userInfo = LoginModel.getLoginUserInfo(this);
    }

    /**
     * Handles every shop-index answer, from the first load, the itel path and pull-to-refresh.
     * Only the getShop_success code updates the page; a null result, after closing the dialog and
     * stopping refresh, only loads the default logo.
     */
    @Override
    public void onBusinessResponse(ShopIndexList shopIndexList) {
        closeDialog();
        zxsjlistView.stopRefresh();
        if (shopIndexList != null) {
            String conn = shopIndexList.getConn();
            if ("getShop_success".equals(conn)) {
                indexData = shopIndexList.getListData();
                shopBean = shopIndexList.getShopBean();
                if (shopBean != null) user_id = shopBean.getUser_id();
                zxsjlistView.stopRefresh();
                // The camera strip is emptied first so a refresh does not append a second set of
                // thumbnails.
                LinearLayout lin = (LinearLayout) findViewById(R.id.shop_index_head_camera_layout);
                lin.removeAllViews();

                // One failure in this block, such as a logo string that is not JSON, skips the
                // remaining text fields but not the cameras or list below.
                try {
                    if (shopBean != null) {
                        //获取主封面图

                        if (shopBean.getPhoto_path() != null) {
                            try {

                                // Photo_path is read as a JSON object whose medium entry is the
                                // URL; if parsing fails, the raw string is loaded as the URL
                                // instead.
                                String path = new JSONObject(shopBean.getPhoto_path()).getString("medium");
                                Drawable drawable = getResources().getDrawable(R.drawable.img_shop_bg);
                                LoadImageUtil.getmInstance(context, drawable).loadImg(holder.titleBgView, path);
                            } catch (Exception e) {
                                Drawable drawable = getResources().getDrawable(R.drawable.img_shop_bg);
                                LoadImageUtil.getmInstance(context, drawable).loadImg(holder.titleBgView, shopBean.getPhoto_path());
                            }
                        }

                        if (shopBean.getShop_logo() != null) {
                            // The logo's thumb entry is used; unlike the cover there is no
                            // raw-string fallback.
                            String path = new JSONObject(shopBean.getShop_logo()).getString("thumb");
                            Drawable drawable = getResources().getDrawable(R.drawable.img_shop);
                            LoadImageUtil.getmInstance(context, drawable).loadImg(holder.logoImg, path);
                        }
                        shop_index_shop_title_textview.setText(shopBean.getTitle());

                        holder.contactsitelTxt.setText(shopBean.getAppraise());
                        // Numbers are turned into text by concatenation, since setText with an int
                        // would be read as a resource id.
                        holder.fans.setText(shopBean.getFanscount() + "");
                        holder.demandTxt.setText(shopBean.getTotaldemand() + "");
                        holder.provideTxt.setText(shopBean.getTotalsupply() + "");
                        holder.totalpreferentialTxt.setText("" + shopBean.getTotalpreferential());
                        holder.preferentialTxt.setText(shopBean.getPreferential());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                cameraList = shopIndexList.getCameraLists();
                if (cameraList != null && cameraList.size() > 0) {
                    holder.cameraLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < cameraList.size(); i++) {

                        View view = inflater.inflate(R.layout.camera_item, null);

                        ImageView titleImg = (ImageView) view.findViewById(R.id.camera_itam_img);
                        try {
                            // Copied into a final local so each click listener opens its own
                            // camera.
                            final int position = i;
                            if (cameraList.get(i).getPicpath() != null && !cameraList.get(i).getPicpath().isEmpty()) {
                                // Only the first picture is shown.
                                String path = cameraList.get(i).getPicpath().get(0).getMedium();
                                Drawable drawable = getResources().getDrawable(R.drawable.img_camera);
                                LoadImageUtil.getmInstance(this, drawable).loadImg(titleImg, path);
                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.img_camera);
                                LoadImageUtil.getmInstance(this, drawable).loadImg(titleImg, "1");
                            }

                                // The item is added even when it has no picture, showing the
                                // camera placeholder.
                                lin.addView(view);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//点击事件进入摄像头信息界面
                                        if (cameraList.get(position).getItel() != null) {
                                            onclickGetCameraSimple(cameraList.get(position).getItel());

                                        }
                                    }
                                });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    holder.cameraLayout.setVisibility(View.GONE);
                }

                if (shopIndexList.getFavorableList() != null) {
                    // The shop's favorable list is shown through ShowFavorable when present.
                    ShowFavorable.show(this, shopIndexList.getFavorableList());
                }

                adapter.setData(indexData);
                adapter.notifyDataSetChanged();
                // The certification request follows each successful load, using the owner id; its
                // answer arrives in getAuthInfListener.
                shopIndexModel.getAuthInf(getAuthInfListener,user_id);
            }
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.img_shop);
            LoadImageUtil.getmInstance(context, drawable).loadImg(holder.logoImg, "");
        }
    }


    /**
     * Answer to a camera tap: trims the stored password, tags the bean with the shop's itel, and
     * hands it to JumpCameraUtil; a null result only closes the dialog.
     */
    public IBusinessResponseListener<CameraBean> cameraListener = new IBusinessResponseListener<CameraBean>() {
        @Override
        public void onBusinessResponse(CameraBean result) {
            closeDialog();
            if (result != null) {
                cameraBean = result;
                if (cameraBean != null) {
                    cameraBean.setPassword(cameraBean.getPassword().trim());
                    cameraBean.setShopitel(shopBean.getItel());
                    new JumpCameraUtil().jump(ShopIndexActivity.this, cameraBean, false);
                }
            }
        }
    };

    /**
     * Shows the loading dialog unless it is already up, so overlapping taps do not stack it, then
     * asks for the camera with this itel.
     */
    public void onclickGetCameraSimple(String itel) {
        if(dialogLoadingUtil!=null && !dialogLoadingUtil.isShowing()){
            dialogLoadingUtil.show();
        }

        shopIndexModel.getCameraSimple(cameraListener, itel);
    }

    /**
     * Each of the response listeners calls this, so the shared dialog is closed by whichever
     * answer arrives.
     */
    public void closeDialog() {
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
    }

    //摄像头
    private CameraBean cameraBean;
    /**
     * The result is the numeric shop id, or null when the lookup failed; null shows a notice that
     * returns to the home screen. The dialog is closed here, so the follow-up shop load runs
     * without it.
     */
    public IBusinessResponseListener<String> findShopIdListener = new IBusinessResponseListener<String>() {
        @Override
        public void onBusinessResponse(String result) {
            closeDialog();
            if (result != null) {
                try {
                    // The id is kept so later pull-to-refresh reloads the same shop; a result that
                    // is not an integer leaves the page as it is.
                    shopId = Integer.valueOf(result);
                    shopIndexModel.getShopIndex(shopId);
                } catch (Exception e) {

                }
            } else {
                dialog();
            }
        }
    };
    /**
     * Answers the certification request; the list is kept for the detail page and drives the three
     * badges.
     */
    public IBusinessResponseListener<ArrayList<AuthInfBean>> getAuthInfListener = new IBusinessResponseListener<ArrayList<AuthInfBean>>() {
        @Override
        public void onBusinessResponse(ArrayList<AuthInfBean> result) {
            closeDialog();
            if (result != null) {
                Log.i("AAAA", "状态认证信息获取成功");
                authInfBeanList = result;
                for (int i = 0; i < result.size(); i++) {
                    AuthInfBean authInfBean = result.get(i);
                    // Type 3 drives zhengLayout, 5 zhenLayout and 2 chengLayout; state 1 shows,
                    // any other state hides, and other types change nothing. Example: entries (3,
                    // state 1) and (2, state 0) show zheng, hide cheng, and leave zhen as it was.
                    if (authInfBean.getAuth_type() == 3) {
                        if (authInfBean.getAuth_state() == 1) {
                            holder.zhengLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.zhengLayout.setVisibility(View.GONE);
                        }
                    } else if (authInfBean.getAuth_type() == 5) {
                        if (authInfBean.getAuth_state() == 1) {
                            holder.zhenLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.zhenLayout.setVisibility(View.GONE);
                        }
                    } else if (authInfBean.getAuth_type() == 2) {
                        if (authInfBean.getAuth_state() == 1) {
                            holder.chengLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.chengLayout.setVisibility(View.GONE);
                        }
                    }


                }
            }
        }
    };
    private ArrayList<AuthInfBean> authInfBeanList;

    /**
     * RequestBack callback from the loading dialog: closes it and stops the model's HTTP work.
     */
    @Override
    public void back() {
        closeDialog();
        if (shopIndexModel != null) {
            shopIndexModel.stopHttp();
        }

    }

    /**
     * Shown when the itel lookup returns null; its only button opens the home screen and finishes
     * this page.
     */
    private void dialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("对方没有开通店铺")
                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ShopIndexActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .create();
        alertDialog.show();

    }


}
