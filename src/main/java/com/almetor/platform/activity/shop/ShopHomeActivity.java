/*
 * Shows one shop's home page: the header, the badges, the camera strip, two product lists and a
 * contact menu. onCreate builds a ShopHomeModel with this activity's handler, and loadShopDetail
 * passes it the shop id and itel taken from the launching intent. Results come back as messages.
 * Code 200 carries a ShopIndexList that showShopDel inflates into the linerror container. Codes
 * 201 and 202 carry product lists that showShopView adds to the containers showShopDel found, so
 * those messages depend on 200 having been handled first. The popup contact menu, callPhone and
 * the section click handlers all read the shared shopIndexList field.
 */
package com.almetor.platform.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.im.ui.ChatActivity;
import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.favorable.ShowFavorable;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.CameraList;
import com.almetor.platform.entity.PictType;
import com.almetor.platform.entity.ShopBean;
import com.almetor.platform.entity.ShopIndexList;
import com.almetor.platform.entity.SupplyBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.CircleImageView;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.DialogUtil;
import com.almetor.platform.widget.JumpCameraUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.almetor.platform.widget.UIErrorMast;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.image.LoadImageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  店铺首页
 */
public class ShopHomeActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "ShopHomeActivity";

    /**
     * Wraps the linerror container. showShopDel later clears that container and fills it with the
     * shop page.
     */
    private UIErrorMast uiErrorMast;
    private LinearLayout linerror;
    /**
     * Reports results through the handler field below, which it receives in onCreate.
     */
    private ShopHomeModel shopHomeModel;
    /**
     * Set by each message 200, including a null one, and read by click handlers long after the
     * page was built.
     */
    private ShopIndexList shopIndexList;
    /**
     * Replaced on every camera click. The success callback reads this field rather than a local,
     * so it uses whichever model the latest click created.
     */
    private CameraModel cameraModel;

    /**
     * Both containers stay null until showShopDel inflates the page, and showShopView adds rows to
     * them.
     */
    private LinearLayout lin_shop_remai;//热卖物品
    private LinearLayout lin_shop_zxsjia;//最新上架
    /**
     * Taken from the "shopId" extra, 0 when the extra is absent.
     */
    int shopId;
    /**
     * From the "shopitel" extra. When non-empty, going back opens HomeActivity instead of just
     * finishing.
     */
    String shopItel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shophome);
        // Passing this as the listener routes the title's left button to onClick at the end of the
        // class.
        TitleView title = new TitleView(this, this);
        title.getTitleContentTV().setText("砼砼购店铺");

        linerror = (LinearLayout) findViewById(R.id.linerror);//容器加载图
        uiErrorMast = new UIErrorMast(this, linerror);
        // The model receives the handler so it can post its results as messages 200, 201 and 202.
        shopHomeModel = new ShopHomeModel(this,uiErrorMast, handler);

        loadShopDetail();
    }

    private void loadShopDetail() {
        Log.i("ShopHomeActivity","加载 店铺 详情");
        shopId = getIntent().getIntExtra("shopId",0);
        shopItel = getIntent().getStringExtra("shopitel");
        // Starts the load. Nothing on the page changes until the handler receives a result.
        shopHomeModel.loadGetrealshopDetail(shopId,shopItel);
    }
    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // The field is overwritten even with null, but the page is only built for a
                    // non-null list.
                    shopIndexList = (ShopIndexList) msg.obj;
                    if (shopIndexList != null) {
                        showShopDel();
                    }
                    break;
                case 201:
                    // Unchecked cast. The message must carry an ArrayList of SupplyBean, because
                    // showShopView iterates it directly.
                    ArrayList<SupplyBean> shopTypeEntities1 = (ArrayList<SupplyBean>) msg.obj;
                    // Type 0 sends these rows to the hot-sale container. Code 202 passes 1 and so
                    // fills the newest-listed container.
                    showShopView(shopTypeEntities1, 0);
                    break;
                case 202:
                    ArrayList<SupplyBean> shopTypeEntities = (ArrayList<SupplyBean>) msg.obj;
                    showShopView(shopTypeEntities, 1);
                    break;
            }
        }
    };

    /**
     * 显示店铺的数据
     */
    private final void showShopDel() {
        // With no shop bean the method stops here, and the container keeps whatever the error mask
        // last showed.
        final ShopBean shopBean = shopIndexList.getShopBean();
        if(shopBean == null){
            return;
        }
        //显示标题
        TitleView titleView = new TitleView(this);
        // Replaces the fixed title set in onCreate with the shop's own title.
        titleView.getTitleContentTV().setText(shopBean.getTitle());

        linerror.setVisibility(View.VISIBLE);
        // Clears the error mask's content before the shop page is inflated into the same
        // container.
        linerror.removeAllViews();

        // -1 is MATCH_PARENT, so the inflated page fills the container in both directions.
        LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(-1, -1);

        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.view_shop_home, null);
        linerror.addView(view, relLayoutParams);
        // These assignments are what let later 201 and 202 messages add rows.
        lin_shop_remai = (LinearLayout) view.findViewById(R.id.lin_shop_remai);
        lin_shop_zxsjia = (LinearLayout) view.findViewById(R.id.lin_shop_zxsjia);

        LinearLayout lin = (LinearLayout) view.findViewById(R.id.shop_index_head_camera_layout);
        // Camera items are added to this strip, not to shop_index_camera_layout, which is only
        // shown or hidden.
        lin.removeAllViews();

        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.detail_head_img);
        final ImageView shop_index_title_bg = (ImageView) view.findViewById(R.id.shop_index_title_bg);

        // Any exception from here on ends the page setup at that point and the empty catch at the
        // end reports nothing. A null badge flag keeps its badge, and a non-JSON shop_logo keeps
        // the default icon.
        // Views after that point keep their layout defaults and get no click listeners.
        try {
            // Only a value of exactly 0 hides a badge. Any other value leaves it visible, and the
            // two checks below follow the same rule.
            if(shopBean.getType() != null && shopBean.getType().intValue() == 0){
                //隐藏真商家
                view.findViewById(R.id.shop_index_zhen_layout).setVisibility(View.GONE);
            }
            if(shopBean.getSevenlegalize() != null && shopBean.getSevenlegalize().intValue() == 0){
                //隐藏诚信通
                view.findViewById(R.id.shop_index_cheng_layout).setVisibility(View.GONE);
            }
            if(shopBean.getCautionstatus() != null && shopBean.getCautionstatus().intValue() == 0){
                //隐藏正商家
                view.findViewById(R.id.shop_index_zheng_layout).setVisibility(View.GONE);
            }

            //设置 shop 背景图
            if(shopBean.getPhoto_path() != null){
                try {
                    // photo_path is first read as JSON and its "medium" entry used. If parsing or
                    // the key lookup fails, the catch loads the whole raw string as the image
                    // path.
                    JSONObject json = new JSONObject(shopBean.getPhoto_path());
                    String path = json.getString("medium");
                    Drawable drawable = getResources().getDrawable(R.drawable.img_shop_bg);
                    LoadImageUtil.getmInstance(this,drawable).loadImg(shop_index_title_bg, path);
                }catch (Exception e){
                    Drawable drawable = getResources().getDrawable(R.drawable.img_shop_bg);
                    LoadImageUtil.getmInstance(this,drawable).loadImg(shop_index_title_bg, shopBean.getPhoto_path());
                }
            }
            //设置 shop 图标
            if(shopBean.getShop_logo() != null){
                // Unlike the background, shop_logo has no plain-path fallback. It must be JSON
                // with a "thumb" key, or the layout's default icon stays.
                try {
                    JSONObject json = new JSONObject(shopBean.getShop_logo());
                    String path = json.getString("thumb");
                    Drawable drawable = getResources().getDrawable(R.drawable.img_shop);
                    LoadImageUtil.getmInstance(this,drawable).loadImg(circleImageView, path);
                }catch (Exception e){
                }
            }

            TextView shop_index_contactsitel = (TextView) view.findViewById(R.id.shop_index_contactsitel);
            // The view with the contactsitel id shows the appraise value.
            shop_index_contactsitel.setText(shopBean.getAppraise());

            TextView shop_index_total_sales_volume = (TextView) view.findViewById(R.id.shop_index_total_sales_volume);
            // The sold total gets the "件" suffix through string concatenation.
            shop_index_total_sales_volume.setText(shopBean.getTotalsold()+"件");
            //供应
            TextView shop_index_provide = (TextView) view.findViewById(R.id.shop_index_provide);
            // Adding an empty string makes a String, so setText takes a CharSequence instead of an
            // int that it would read as a resource id.
            shop_index_provide.setText(shopBean.getTotalsupply()+"");
            //活动
            TextView shop_index_event_promotion = (TextView) view.findViewById(R.id.shop_index_event_promotion);
            shop_index_event_promotion.setText(shopBean.getTotalpreferential()+"");
            final ArrayList<CameraList> cameraList = shopIndexList.getCameraLists();
            LinearLayout shop_index_camera_layout = (LinearLayout)view.findViewById(R.id.shop_index_camera_layout);

            View viewcamera = null;
            //摄像头展示
            if(cameraList !=null && cameraList.size()>0){
                shop_index_camera_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i<cameraList.size();i++){
                    viewcamera = li.inflate(R.layout.camera_item, null);
                    ImageView titleImg = (ImageView) viewcamera.findViewById(R.id.camera_itam_img);
                    // Copied into a final local so each click listener keeps its own index.
                    final int position = i;
                    try {
                        //设置 title
                        if(cameraList.get(i).getPicpath()!=null && !cameraList.get(i).getPicpath().isEmpty()){
                            // Only the first picture's thumb is used, and the entry is cast to
                            // PictType.
                            String path = ((PictType) cameraList.get(i).getPicpath().get(0)).getThumb();
                            Drawable drawable = getResources().getDrawable(R.drawable.img_camera);
                            LoadImageUtil.getmInstance(this,drawable).loadImg2(titleImg, path,drawable);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.img_camera);
                            LoadImageUtil.getmInstance(this,drawable).loadImg(titleImg, "1");
                        }
                        // The item is added inside the try. If its picture step throws, this
                        // camera is skipped and the loop moves on to the next one.
                        lin.addView(viewcamera);
                        viewcamera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A camera with no itel ignores clicks.
                                if(cameraList.get(position).getItel()!=null){
                                    //显示加载框
                                    final DialogLoadingUtil dialogLoadingUtil = new DialogLoadingUtil(ShopHomeActivity.this,R.style.MDialog_load, "正在跳转");
                                    dialogLoadingUtil.show();
                                    String camera_itel = cameraList.get(position).getItel();
                                    cameraModel = new CameraModel(ShopHomeActivity.this, new IRequestBasetListener() {
                                        @Override
                                        public void success(String jsonRsp) {
                                            if (dialogLoadingUtil != null) {
                                                dialogLoadingUtil.cancel();
                                            }
                                            CameraBean cameraBean = cameraModel.getCameraBean(jsonRsp);
                                            // The shop's itel is attached to the parsed camera
                                            // before the jump.
                                            cameraBean.setShopitel(shopBean.getItel());
                                            JumpCameraUtil jumpCameraUtil = new JumpCameraUtil();
                                            jumpCameraUtil.jump(ShopHomeActivity.this,cameraBean,false);
                                        }

                                        @Override
                                        public void errorMsg(String msg, int errorCode) {
                                            // Errors show a toast only when a message was given,
                                            // but the dialog is always cancelled.
                                            if (!TextUtils.isEmpty(msg)) {
                                                T.s(ShopHomeActivity.this, msg);
                                            }
                                            if (dialogLoadingUtil != null) {
                                                dialogLoadingUtil.cancel();
                                            }
                                        }
                                    });
                                    // The request starts only after the listener has been attached
                                    // to the new model.
                                    cameraModel.getCamera(camera_itel);
                                }
                            }
                        });
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                shop_index_camera_layout.setVisibility(View.GONE);
            }

            //活动
            if(shopIndexList.getFavorableList()!=null){
                // The favorable list is shown only when it is non-null.
                ShowFavorable.show(this, shopIndexList.getFavorableList());
            }

            //需求
            View shop_index_xuqiu_layout = view.findViewById(R.id.shop_index_xuqiu_layout);
            shop_index_xuqiu_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The demand section only shows an "in development" toast.
                    T.s(ShopHomeActivity.this,"功能研发中,敬请期待");
                }
            });
            //供应
            View shop_index_gongying_layout = view.findViewById(R.id.shop_index_gongying_layout);
            shop_index_gongying_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A later message 200 with a null object sets the field to null, and this
                    // check stops the click in that case.
                    if(shopIndexList == null){
                        return;
                    }
                    Intent intent = new Intent(ShopHomeActivity.this, ShopProvideActivity.class);
                    intent.putExtra("shopId", shopIndexList.getShopBean().getId());
                    // Sets this activity's result before opening the supply list. The caller
                    // receives it when this activity finishes.
                    ShopHomeActivity.this.setResult(1, intent);
                    ShopHomeActivity.this.startActivity(intent);
                }
            });
            //店铺详情
            View shop_index_detail_layout = view.findViewById(R.id.shop_index_detail_layout);
            shop_index_detail_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(shopIndexList == null){
                        return;
                    }
                    Intent intent = new Intent(ShopHomeActivity.this, ShopDetaisActivity.class);
                    // The shop bean and the auth list travel as extras. The explicit class target
                    // is what picks the activity; the action and category are added alongside it.
                    intent.putExtra("shopHead", shopBean);
                    intent.putExtra("shopId", shopIndexList.getShopBean().getId());
                    intent.putExtra("authInfBeanList", shopIndexList.getAuthInfBeanList());
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    startActivityForResult(intent, 1);
                }
            });
            View shop_index_ContactStores_layout = view.findViewById(R.id.shop_index_ContactStores_layout);
            shop_index_ContactStores_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view only anchors the popup; its position comes from
                    // showAtLocation.
                    initPopuptWindow(v);
                }
            });

        }catch (Exception e){
        }
    }

    /**
     * 打开对话框
     *  需要唤醒 button
     */
    private void initPopuptWindow(View parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.conn_shop_dialog, null);
        // The popup is sized by its content, and a new one is built on every contact tap.
        final PopupWindow mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // Setting a background together with outside-touchable lets a tap outside the popup, or
        // the back key, dismiss it. Older platform versions need the background for this.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        popupView.findViewById(R.id.shop_dialog_cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking isShowing stops a second tap from dismissing an already closed popup.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        //Itel 联系
        popupView.findViewById(R.id.shop_dialog_itel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the phone and message options, the itel action runs only if the popup was
                // still showing when tapped.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    boolean ischecklogin = LoginModel.checkLogin(ShopHomeActivity.this);
                    if (!ischecklogin) {//未登录
                        Intent intent = new Intent(ShopHomeActivity.this, LoginActivity.class);
                        // A user who is not logged in is sent to login with request code 1 and
                        // must tap again afterwards.
                        startActivityForResult(intent, 1);
                    } else{
                        //获取对方的Itel 号码

                        ShopBean shopBean = shopIndexList.getShopBean();
                        UserInfo userInfo = LoginModel.getLoginUserInfo(ShopHomeActivity.this);
                        if(shopBean!=null){
                            // Compares the logged-in user's itel with the shop's, so a shop owner
                            // cannot call their own itel.
                            if(!userInfo.getItel().equals(shopBean.getItel())){
                                Log.i("AAAA","对方Itel:"+shopBean.getItel());
                                JumpItelPhoneUtil jumpItelPhoneUtil = new JumpItelPhoneUtil(ShopHomeActivity.this);
                                jumpItelPhoneUtil.jump(shopBean.getItel());
                            } else{
                                T.s(ShopHomeActivity.this,"不能拨打自己的Itel号码");
                            }
                        }
                    }
                }
            }
        });
        //电话联系
        popupView.findViewById(R.id.shop_dialog_phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // callPhone runs whether or not the popup was still showing.
                callPhone();
            }
        });
        //短信联系
        popupView.findViewById(R.id.shop_dialog_msg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                final boolean ischecklogin = LoginModel.checkLogin(ShopHomeActivity.this);
                if(!ischecklogin){
                    // Login here uses request code 1001, unlike the code 1 used by the itel
                    // option.
                    startActivityForResult(new Intent(ShopHomeActivity.this, LoginActivity.class),
                            1001);
                }else{
                    ShopBean shopBean = shopIndexList.getShopBean();
                    if(shopBean!=null){
                        String itel = shopBean.getItel();
                        if(TextUtils.isEmpty(itel)){
                            T.s(ShopHomeActivity.this,"店家ITel号码为空");
                        } else{
                            // Checked after the empty test, so an empty itel gets the "number
                            // empty" toast instead.
                            if(StringUtil.isNativeItel(ShopHomeActivity.this,itel)) {
                                T.s(ShopHomeActivity.this,"不能够给自己发送消息");
                                return;
                            }
                            Intent intent = new Intent(ShopHomeActivity.this, ChatActivity.class);
                            // The chat screen gets the shop's itel as its destination.
                            intent.putExtra("destItel", itel);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // 这里是位置显示方式,在屏幕的右下角
        mPopupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.BOTTOM, 20, 130);
    }

    /**
     * 进入系统拨打电话
     */
    private void callPhone(){
        // Reads the shared shop data at tap time, not the bean the page was built from.
        ShopBean shopBean = shopIndexList.getShopBean();
        if(shopBean!=null){
            final String phone = shopBean.getPhone();
            // With no phone number only a toast is shown, and no dialog opens.
            if(TextUtils.isEmpty(phone)){
                T.s(ShopHomeActivity.this,"商家号码未设置");
            } else{
                // The call starts only after the user confirms. Cancel has no listener and simply
                // closes the dialog.
                DialogUtil dialog = new DialogUtil.Builder(ShopHomeActivity.this)
                        .setMessage("是否呼叫：" + phone + " ?").setTitle("呼叫")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer, which needs the CALL_PHONE permission. A phone of 12345
                                // becomes the URI tel:12345.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }).create();
                // Keeps the dialog open until one of its two buttons is pressed.
                dialog.setCancelable(false);
                dialog.show();
            }
        }

    }


    /**
     * 显示商品信息
     * @param shopTypeEntities1
     */
    private final void showShopView(ArrayList<SupplyBean> shopTypeEntities1,int type){
        // Each bean becomes one newly inflated row. Rows are appended without clearing the
        // container, so a repeated message adds a second set.
        for (final SupplyBean info: shopTypeEntities1) {
            LayoutInflater li = LayoutInflater.from(this);
            View v = li.inflate(R.layout.item_shop_index, null);
            TextView nameTxt = (TextView) v.findViewById(R.id.item_shop_index_title_name);//名称 name
            TextView priceTxt = (TextView) v.findViewById(R.id.item_shop_index_price);//价格 price
            TextView soldTxt = (TextView) v.findViewById(R.id.item_shop_index_sold);//销售量  sold
            TextView timeTxt = (TextView) v.findViewById(R.id.item_shop_index_editing_time);//发布时间 time
            TextView addressTxt = (TextView) v.findViewById(R.id.item_shop_index_address);//地址 address
            ImageView titleImg = (ImageView) v.findViewById(R.id.item_shop_index_title_img);//title图片

            TextView tv_provide_dispa = (TextView) v.findViewById(R.id.tv_provide_dispa);//原价

            //图片展示
            String path = info.getPhoto_path();
            Drawable drawable = getResources().getDrawable(R.drawable.provide_img_de);
            // Uses a fresh LoadImageUtil rather than getmInstance, with provide_img_de as the
            // default image.
            LoadImageUtil loadImageUtil = new LoadImageUtil();
            loadImageUtil.loadImg2(titleImg,path,drawable);

            nameTxt.setText(info.getTitle());
            // The displayed price is the discount range as formatted by StringFormatUtil.
            priceTxt.setText(StringFormatUtil.showDiscountsrange(info.getDiscountsrange()));
            addressTxt.setText(info.getArea_name());
            timeTxt.setText(DateUtil.getChangeTime(info.getUpdatetime()));
            // The empty-string prefix makes the count a String, so setText does not read it as a
            // resource id.
            soldTxt.setText(""+info.getSoldcount());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopHomeActivity.this, ProvideDetailedActivity.class);
                    // The detail screen gets the goods id and the same image path this row loaded.
                    intent.putExtra("goodsId",info.getId());
                    intent.putExtra("imgUrl",info.getPhoto_path());
                    startActivity(intent);
                }
            });
            // Only type 1 goes to the newest list. Any other value, including the 0 sent by
            // message 201, goes to the hot-sale list.
            if(type == 1){
                lin_shop_zxsjia.addView(v);
            } else{
                lin_shop_remai.addView(v);
            }

            String pricerange = info.getPricerange();
            int isdiscounts = info.getIsdiscounts();
            if(!TextUtils.isEmpty(pricerange) && isdiscounts == 1){
                // Strike-through is added to the paint's existing flags. The old
                // price only appears when a price range exists and isdiscounts is exactly 1.
                tv_provide_dispa.getPaint().setFlags(tv_provide_dispa.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                tv_provide_dispa.setText(StringFormatUtil.showDiscountsrange(pricerange));
                tv_provide_dispa.setVisibility(View.VISIBLE);
            } else{
                // Without a discount the struck-through old price is removed from the layout
                // entirely.
                tv_provide_dispa.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty shop itel sends the user to HomeActivity instead of the previous screen.
        // This logic is repeated in onClick below, so change both together.
        if(!TextUtils.isEmpty(shopItel)){
            startActivity(new Intent(ShopHomeActivity.this,HomeActivity.class));
            this.finish();
        } else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title's left button is handled, with the same back rule as onBackPressed.
        if(v.getId() == R.id.leftBtn){
            if(!TextUtils.isEmpty(shopItel)){
                startActivity(new Intent(ShopHomeActivity.this,HomeActivity.class));
                this.finish();
            } else{
                finish();
            }
        }
    }
}
