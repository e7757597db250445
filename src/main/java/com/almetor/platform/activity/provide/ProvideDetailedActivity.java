/*
 * Shows the detail screen for one supplied item and its shop, and lets the user buy, chat, call,
 * share, favorite, report or open a camera from it. onCreate fills a placeholder image and title
 * from intent extras, then requests the detail for goodsId. Every server request reports back
 * through the same success and errorMsg pair, so each request sets loadtype just before calling
 * its model and success dispatches on it. provideBean and provideShopBean are filled only when the
 * detail response is parsed, and most click handlers read them. The "type" extra decides whether
 * leaving the screen goes back to HomeActivity.
 */
package com.almetor.platform.activity.provide;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.im.ui.ChatActivity;
import com.almetor.platform.R;
import com.almetor.platform.activity.favorable.ShowFavorable;
import com.almetor.platform.activity.home.HomeActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.setting.set.JuBaoActivity;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.AppraiseListEntity;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ProvideShopBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.ShareUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.DialogUtil;
import com.almetor.platform.widget.JumpCameraUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.almetor.platform.widget.NoNetworkDialogUtil;
import com.almetor.platform.widget.RetryNetWork;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.almetor.platform.widget.image.MoreImgSlither;
import com.almetor.platform.widget.image.UploadMoreImg;
import com.tencent.stat.StatService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvideDetailedActivity extends FragmentActivity implements View.OnClickListener, IRequestBasetListener, RetryNetWork {

    /**
     * Rule list from the detail response, handed to BuyChoicePopupWindow in showModel; it stays
     * null until the detail has been parsed.
     */
    private JSONArray jsonArray;
    private ProvideModel provideModel;
    private DialogLoadingUtil dialogLoadingUtil;
    /**
     * Taken from the "goodsId" extra, where a missing extra gives 0; loadData sends it as a
     * string, and retry reuses it.
     */
    private int goodsId;
    /**
     * Set in success for a loadtype 0 response; the click handlers that read it depend on that
     * load having completed.
     */
    private ProvideBean provideBean;
    /**
     * Parsed only when provideBean is non-null, because setInitView needs both beans together.
     */
    private ProvideShopBean provideShopBean;
    /**
     * Holds the raw shop logo value until success replaces it with the "thumb" field of its JSON,
     * or with "" if parsing fails.
     */
    private String shop_logo;
    /**
     * A new instance is made on each camera click; success reads the camera bean back from it when
     * loadtype is 1.
     */
    private CameraModel cameraModel;// 摄像头
    // 把请求分类
    // 0.加载详情内容,1.摄像头,2.分享,3,收藏，4 取消收藏
    private int loadtype = 0;
    /**
     * Both content containers are hidden in onCreate and become visible only when a detail
     * response reaches success.
     */
    private LinearLayout lin_isdatashow;
    private LinearLayout lin_isdatashow2;
    private TextView tv_shouc;
    /**
     * Nonzero means the back key and the back icon open HomeActivity before this screen closes;
     * setInitView declares a local with the same name that leaves this field untouched.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_providedetailed);
        VersionActivityManager.getInstance().addActivity(this);
        lin_isdatashow = (LinearLayout) findViewById(R.id.lin_isdatashow);
        lin_isdatashow2 = (LinearLayout) findViewById(R.id.lin_isdatashow2);
        tv_shouc = (TextView) findViewById(R.id.tv_shouc);
        // Until the detail arrives, only the placeholder image and title from setDefaultView are
        // visible.
        lin_isdatashow.setVisibility(View.GONE);
        lin_isdatashow2.setVisibility(View.GONE);
        // The activity is passed as both context and listener, so the model's results arrive in
        // success and errorMsg.
        provideModel = new ProvideModel(this, this);
        // Runs before the request so the image and title passed by the caller appear at once.
        setDefaultView();
        goodsId = Integer.valueOf(getIntent().getIntExtra("goodsId", 0));
        type = Integer.valueOf(getIntent().getIntExtra("type", 0));
        setOnClickListener();
        // The request starts last, after the listeners are attached and the extras are read.
        loadData();
    }

    /**
     * 设置默认视图
     */
    private final void setDefaultView() {
        Intent intent = getIntent();
        String imgUrl = intent.getStringExtra("imgUrl");
        String title = intent.getStringExtra("title");

        View v = this.findViewById(R.id.base_moreimgslither_id);
        // The one "imgUrl" extra is passed for both image arguments; setInitView later builds a
        // new slider on the same view with the middle and large photo paths.
        new MoreImgSlither(v, this, imgUrl, imgUrl);

        // A missing title extra becomes "", so setText never receives null.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        TextView tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        tv_shop_title.setText(title);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The dialog is made only if none exists yet; share, favorite and camera clicks replace
        // the field with new dialogs, so a later retry reuses the newest one.
        if (dialogLoadingUtil == null) {
            dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                    "正在加载");
        }
        // Resetting to 0 makes success treat the next response as the item detail, even after a
        // share or favorite request.
        loadtype = 0;
        // Showing only when not already showing keeps a retry from stacking a second show call on
        // the same dialog.
        if (dialogLoadingUtil != null && !dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.show();
        }
        // The id is sent as text, so goodsId 42 becomes "42".
        provideModel.getSupplyDetail("" + goodsId);
    }

    /**
     * Every listed view routes to onClick; the camera icon gets its listener in setInitView, once
     * the detail shows whether it has a camera.
     */
    private void setOnClickListener() {
        findViewById(R.id.tv_moredetailed).setOnClickListener(this);
        findViewById(R.id.tv_more_evaluation).setOnClickListener(this);
        findViewById(R.id.buynow).setOnClickListener(this);
        findViewById(R.id.sendmess).setOnClickListener(this);
        findViewById(R.id.icon_providedetailed_back)
                .setOnClickListener(this);
        findViewById(R.id.jump_shop).setOnClickListener(this);
        findViewById(R.id.se_xh).setOnClickListener(this);
        findViewById(R.id.itelphone).setOnClickListener(this);
        findViewById(R.id.lin_itelphone).setOnClickListener(this);
        findViewById(R.id.lin_phone).setOnClickListener(this);
        findViewById(R.id.btn_jubao).setOnClickListener(this);
        findViewById(R.id.tv_fenxiang).setOnClickListener(this);
        findViewById(R.id.tv_shouc).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // With a nonzero type, back starts HomeActivity and finishes instead of returning to the
        // previous screen.
        if (type != 0) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; most branches read provideBean or provideShopBean,
        // which are set by the detail response.
        switch (view.getId()) {
            case R.id.itelphone://
                jumpitel();
                break;
            case R.id.sendmess://
                // Without a login, this opens LoginActivity with request code 1001, and
                // onActivityResult repeats the chat checks when login returns result code 200.
                boolean ischecklogin = LoginModel.checkLogin(this);
                if (!ischecklogin) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1001);
                } else {
                    String itel = provideShopBean.getItel();
                    // An empty shop number stops here with a message; break leaves the whole
                    // switch.
                    if (TextUtils.isEmpty(itel)) {
                        T.s(this, "店家ITel号码为空");
                        break;
                    }
                    // StringUtil.isNativeItel decides whether the number is the user's own, and
                    // chatting with oneself is refused.
                    boolean isitel = StringUtil.isNativeItel(this, itel);
                    if (isitel) {
                        T.s(this, "不能够给自己发送消息");
                        break;
                    }
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("destItel", itel);
                    startActivity(intent);
                }
                break;
            case R.id.se_xh://选择型号
                showModel();
                break;
            case R.id.tv_moredetailed:// 商品详细更多
                // Only the memo text is passed to the longer description screen, as the "memo"
                // extra.
                Intent intent = new Intent(this, ProvideMoreDetailedActivity.class);
                intent.putExtra("memo", provideBean.getMemo());
                startActivity(intent);
                break;
            case R.id.tv_shouc://收藏
                // The label text is the favorite state: the plain 收藏 label triggers an add, and
                // any other text triggers a cancel; success and errorMsg rewrite the label to keep
                // this true.
                if (tv_shouc.getText().toString().equals("收藏")) {
                    shouc(1);
                } else {
                    shouc(0);
                }
                break;
            case R.id.tv_fenxiang://分享
                // A new dialog replaces the field so that success cancels this one; loadtype 2
                // makes success read the response's "data" field as the share link.
                dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                        "正在分享");
                dialogLoadingUtil.show();
                this.loadtype = 2;
                provideModel.setsupplylink("" + provideBean.getId());
                break;
            case R.id.tv_more_evaluation:// 更多评论
                Intent intentmore = new Intent(this, ProvideDetailedMoreEvaluationActivity.class);
                String appraise_count = "" + provideBean.getAppraise_count();
                if (TextUtils.isEmpty(appraise_count)) {
                    appraise_count = "0";
                }
                // Both extras are strings, so an item id of 7 is sent as "7".
                intentmore.putExtra("supply_id", "" + provideBean.getId());
                intentmore.putExtra("appraise_count", appraise_count);
                startActivity(intentmore);
                break;
            case R.id.jump_shop:// 跳转到商家
                Intent intent2 = new Intent(this, ShopHomeActivity.class);
                // The shop id is passed unchanged as the "shopId" extra.
                intent2.putExtra("shopId", provideShopBean.getId());
                startActivity(intent2);
                break;
            case R.id.lin_itelphone:
                jumpitel();
                break;
            case R.id.lin_phone:
                // callPhone asks for confirmation before anything is dialled.
                this.callPhone();
                break;
            case R.id.btn_jubao:// 举报
                // The report screen receives the item id under the "product_id" key.
                startActivity(new Intent(this, JuBaoActivity.class)
                        .putExtra("product_id", provideBean.getId()));
                break;
            case R.id.icon_providedetailed_back:
                // Same home redirect as onBackPressed, except that finish runs in both cases here.
                if (type != 0) {
                    Intent intent1 = new Intent(this, HomeActivity.class);
                    startActivity(intent1);
                }
                this.finish();
                break;
            case R.id.buynow:// 购买
                // Buying opens the same model-choice popup as the model selector.
                showModel();
                break;
            case R.id.camer_iv:
                // loadtype 1 makes success parse the reply with this click's CameraModel and open
                // the camera view.
                dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                        "正在跳转");
                dialogLoadingUtil.show();
                loadtype = 1;
                String camera_itel = provideBean.getCamera_itel();
                cameraModel = new CameraModel(this, this);
                cameraModel.getCamera(camera_itel);
                break;
            default:
                break;
        }
    }

    /**
     * 收藏或取消收藏
     *
     * @param type 1 收藏，其他 取消收藏
     */
    private void shouc(int type) {
        // Without a login, LoginActivity opens with request code 1003 and nothing is sent to the
        // server. The parameter shadows the field of the same name.
        boolean ischecklogin2 = LoginModel.checkLogin(this);
        if (!ischecklogin2) {
            startActivityForResult(new Intent(this, LoginActivity.class), 1003);
        } else {
            String itel2 = provideShopBean.getItel();
            // Favoriting an item from the user's own shop is refused with a message.
            boolean isitel2 = StringUtil.isNativeItel(this, itel2);
            if (isitel2) {
                T.s(this, "不能够收藏自己的商品");
            } else {
                // loadtype is set before the request in both branches: 3 makes success show the
                // favorited label and icon, and 4 restores the plain label.
                if (type == 1) {
                    this.loadtype = 3;
                    // 收藏商品
                    dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                            "正在收藏");
                    dialogLoadingUtil.show();
                    provideModel.addCollect("" + provideBean.getId());
                } else {
                    // 取消收藏
                    dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                            "正在取消收藏");
                    dialogLoadingUtil.show();
                    this.loadtype = 4;
                    provideModel.cancelCollect("" + provideBean.getId());
                }
            }
        }
    }

    /**
     * Shared by the itelphone and lin_itelphone clicks. Without a login it opens LoginActivity
     * with request code 200; otherwise the shop number goes to JumpItelPhoneUtil, and an empty
     * number only shows a message.
     */
    private void jumpitel() {
        boolean ischecklogin = LoginModel.checkLogin(this);
        if (!ischecklogin) {
            startActivityForResult(new Intent(this, LoginActivity.class), 200);
        } else {
            String shopitel = provideShopBean.getItel();
            if (TextUtils.isEmpty(shopitel)) {
                T.s(this, "商家未开通云电话");
            } else {
                new JumpItelPhoneUtil(this).jump(shopitel);
            }
        }
    }

    /**
     * 打电话
     */
    private void callPhone() {
        // The phone number comes from the shop bean, and an empty one shows a message instead of
        // the dialog.
        String phone = provideShopBean.getPhone();
        if (TextUtils.isEmpty(phone)) {
            T.s(this, "商家号码未设置");
        } else {
            // The cancel button has no listener; only the positive button dials, using ACTION_CALL
            // with a "tel:" URI, so 12345 becomes "tel:12345".
            DialogUtil dialog = new DialogUtil.Builder(this)
                    .setMessage("是否呼叫：" + phone + " ?")
                    .setTitle("呼叫")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }).create();
            // Non-cancelable, so back or an outside touch can't dismiss it, and the user must pick
            // one of the two buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void showModel() {
        // Only the first comma-separated path is used as the popup image, so "a.jpg,b.jpg" gives
        // "a.jpg"; an empty path splits into one empty entry, so index 0 always exists.
        String[] straa = provideBean.getOriginal_path().split(",");
        // Passes the shop id as a string, the shop title, the item id and title, the first image,
        // the discount flag, the price and discount ranges, and finally the raw shop id.
        new BuyChoicePopupWindow(this, jsonArray, ""
                + provideShopBean.getId(), provideShopBean.getTitle(), ""
                + provideBean.getId(), provideBean.getTitle(), straa[0],
                provideBean.getIsdiscounts(), provideBean.getPricerange(),
                provideBean.getDiscountsrange(), provideShopBean.getId())
                .showPOP();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1001 and 1002 are the only ones handled, and each acts only when the login
        // screen returns result code 200.
        if (requestCode == 1001) {
            // Repeats the chat checks from onClick, because the click only opened the login screen
            // and never reached them.
            if (resultCode == 200) {
                String itel = provideShopBean.getItel();
                if (TextUtils.isEmpty(itel)) {
                    T.s(this, "店家ITel号码为空");
                    return;
                }
                boolean isitel = StringUtil.isNativeItel(this, itel);
                if (isitel) {
                    T.s(this, "不能够给自己发送消息");
                    return;
                }
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("destItel", itel);
                startActivity(intent);
            }
        } else if (requestCode == 1002) {
            // For request 1002, a successful login opens the buy popup.
            if (resultCode == 200) {
                showModel();
            }
        }
    }

    @Override
    public void success(String jsonRsp) {
        // Any response closes the current dialog first; loadtype then tells which request this
        // reply answers.
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.cancel();
        }
        if (loadtype == 1) {
            // The shop number is copied into the camera bean before JumpCameraUtil opens it.
            CameraBean cameraBean = cameraModel.getCameraBean(jsonRsp);
            cameraBean.setShopitel(provideShopBean.getItel());
            new JumpCameraUtil().jump(this, cameraBean, false);
        } else if (loadtype == 2) {
            // 解析连接分享
            try {
                // The share link is the "data" string of the reply; if the reply can't be parsed,
                // the error is only logged and nothing is shared.
                JSONObject j = new JSONObject(jsonRsp);
                String url = j.getString("data");
                ShareUtil.showShare(this, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (loadtype == 3) {
            // The label becomes the favorited text, so the next click on it cancels the favorite.
            T.s(this, "收藏成功");

            Drawable drawable = getResources().getDrawable(R.drawable.icon_yi_shouc);
            tv_shouc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_shouc.setText("已收藏");

        } else if (loadtype == 4) {
            // The plain 收藏 label comes back, so the next click adds the favorite again.
            T.s(this, "取消收藏成功");

            Drawable drawable = getResources().getDrawable(R.drawable.icon_no_shouc);
            tv_shouc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_shouc.setText("收藏");

        } else {
            // loadtype 0 is the detail reply; the appraisal rows are built even if
            // analyzeSupplyDetail returns null.
            lin_isdatashow.setVisibility(View.VISIBLE);
            lin_isdatashow2.setVisibility(View.VISIBLE);
            provideBean = provideModel.analyzeSupplyDetail(jsonRsp);
            // 用户评价
            ArrayList<AppraiseListEntity> appraiseListEntityList = provideModel.getAppraiseListEntity(jsonRsp);
            this.setAppraiseView(appraiseListEntityList);

            // Shop, rules, logo and discount info are parsed only when the item itself parsed, and
            // only then does setInitView fill the page.
            if (provideBean != null) {
                provideShopBean = provideModel.analyzeSupplyDetailShop(jsonRsp);
                jsonArray = provideModel.getRuleList(jsonRsp);
                shop_logo = provideShopBean.getShop_logo();
                // The logo is stored as JSON, so {"thumb":"x.jpg"} gives "x.jpg"; a parse failure
                // leaves "" for LoadImageUtil.
                if (!TextUtils.isEmpty(shop_logo)) {
                    try {
                        shop_logo = new JSONObject(shop_logo).getString("thumb");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shop_logo = "";
                    }
                }
                // The discount list is shown only when the bean holds one.
                ArrayList<FavorableListInfo> array = provideBean.getDataList();
                if (array != null) {
                    ShowFavorable.show(this, array);
                }
                setInitView();
            }
        }
    }

    /**
     * Inflates one row per appraisal and appends it to whatever view_appraise already contains; an
     * empty list adds nothing.
     */
    private void setAppraiseView(ArrayList<AppraiseListEntity> appraiseListEntityList) {
        LinearLayout view_appraise = (LinearLayout) findViewById(R.id.view_appraise);

        for (AppraiseListEntity al : appraiseListEntityList) {
            LayoutInflater li = LayoutInflater.from(this);
            View vv = li.inflate(R.layout.base_appraise_listview, null);
            TextView tv_content = (TextView) vv.findViewById(R.id.tv_content);
            String description = al.getDescription();
            if (TextUtils.isEmpty(description)) {
                description = "";
            }
            tv_content.setText(description);

            TextView view = (TextView) vv.findViewById(R.id.tv_xinghao);

            TextView tv_nickname = (TextView) vv.findViewById(R.id.tv_nickname);
            String nick_name = al.getNick_name();
            String anonymous = al.getAnonymous();
            // 匿名评价时隐藏昵称中间部分
            if (anonymous.equals("1")) {
                if (TextUtils.isEmpty(nick_name)) {
                    nick_name = "";
                }
                int length = nick_name.length();
                if (length <= 1) {
                    nick_name = nick_name + "**";
                } else {
                    nick_name = nick_name.substring(0, 1) + "**"
                            + nick_name.substring(length - 1, length);
                }
            }
            tv_nickname.setText(nick_name);

            LinearLayout isloadimg = (LinearLayout) vv.findViewById(R.id.isloadimg);

            String imageurl = al.getImageurl();
            // With no image URL the image strip is hidden; otherwise UploadMoreImg fills it from
            // the URL.
            if (TextUtils.isEmpty(imageurl)) {
                isloadimg.setVisibility(View.GONE);
            } else {
                new UploadMoreImg(this, isloadimg).showFileImg(imageurl);
            }

            TextView tv_time = (TextView) vv.findViewById(R.id.tv_time);
            String createdate = al.getCreatedate();
            // The creation date is shown as DateUtil.getChangeTime formats it.
            createdate = DateUtil.getChangeTime(createdate);
            tv_time.setText(createdate);

            view_appraise.addView(vv);
        }
    }

    @Override
    public void errorMsg(String msg, int code) {
        // The dialog is closed whatever the error. On code 404, NoNetworkDialogUtil gets this
        // activity as its RetryNetWork, and retry reloads the detail whichever request failed.
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.cancel();
        }
        if (code == 404) {
            new NoNetworkDialogUtil(this, this);
        } else if (loadtype == 3 && code == 2001) {
            T.s(this, "您已收藏");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_yi_shouc);
            tv_shouc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tv_shouc.setText("已收藏");

        } else if (!TextUtils.isEmpty(msg)) {
            T.s(this, msg);
        }
    }

    /**
     * 业务相关初始化
     */
    private final void setInitView() {
        // Builds a new slider on the placeholder's view, using the middle and large photo paths
        // from the detail.
        View v = this.findViewById(R.id.base_moreimgslither_id);
        new MoreImgSlither(v, this, provideBean.getMiddle_photo_path(), provideBean.getLarge_photo_path());

        String title = provideBean.getTitle();
        // The title from the detail overwrites the intent title only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            TextView tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
            tv_shop_title.setText(title);
        }

        // 摄像头ITel号码
        String camera_itel = provideBean.getCamera_itel();
        // The listener is attached either way, but the icon is hidden when the item has no camera
        // number.
        ImageView ca_iv = (ImageView) this.findViewById(R.id.camer_iv);
        ca_iv.setOnClickListener(this);
        if (TextUtils.isEmpty(camera_itel)) {
            ca_iv.setVisibility(View.GONE);
        } else {
            ca_iv.setVisibility(View.VISIBLE);
        }

        // 时间
        String start_data = provideBean.getStart_date();
        if (!TextUtils.isEmpty(start_data)) {
            TextView tv_time = (TextView) findViewById(R.id.tv_time);
            tv_time.setText(DateUtil.getChangeTime(start_data));
        }

        // 已经有多少人看过
        String views = "" + provideBean.getViews();
        // The view count is shown only when non-null, so 15 gives "已有15人查看".
        if (provideBean.getViews() != null) {
            TextView tv_views = (TextView) findViewById(R.id.tv_views);
            tv_views.setText("已有" + views + "人查看");
        }
        // 现价
        String discountsrange = provideBean.getDiscountsrange();
        if (!TextUtils.isEmpty(discountsrange)) {
            TextView tv_pricerange = (TextView) findViewById(R.id.tv_pricerange);
            tv_pricerange.setText("" + discountsrange);
        }
        // 原价
        int isdiscounts = provideBean.getIsdiscounts();
        TextView tv_provide_raw = (TextView) findViewById(R.id.tv_provide_raw);
        // With the discount flag set to 1, the original price is struck through by OR-ing
        // STRIKE_THRU_TEXT_FLAG into the existing paint flags; any other flag hides the view.
        if (isdiscounts == 1) {
            String pricerange = provideBean.getPricerange();
            if (!TextUtils.isEmpty(pricerange)) {
                tv_provide_raw.getPaint().setFlags(
                        tv_provide_raw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                tv_provide_raw.setText(pricerange);
            }
        } else {
            tv_provide_raw.setVisibility(View.GONE);
        }
        // 是否为新品 0全新1二手
        int Oldornew = provideBean.getOldornew();
        TextView tv_Oldornew = (TextView) findViewById(R.id.tv_oldornew);
        // 0 is labelled as new, and every other value as second-hand.
        if (Oldornew == 0) {
            tv_Oldornew.setText("全新");
        } else {
            tv_Oldornew.setText("二手");
        }
        // 发布在什么地区
        String fabu_area_name = provideBean.getFabu_area_name();
        TextView tv_area_name = (TextView) findViewById(R.id.tv_area_name);
        if (!TextUtils.isEmpty(fabu_area_name)) {
            // Area names longer than six characters are cut, so "ABCDEFGH" becomes "ABCDEF".
            if (fabu_area_name.length() > 6) {
                fabu_area_name = fabu_area_name.substring(0, 6);
            }
            tv_area_name.setText("发布于 " + fabu_area_name);
        } else {
            tv_area_name.setText("发布于 ");
        }
        // 月销售
        String month_soldcount = "" + provideBean.getMonth_soldcount();
        if (!TextUtils.isEmpty(month_soldcount)) {
            TextView tv_month_soldcount = (TextView) findViewById(R.id.tv_month_soldcount);
            // Monthly sales fill the template, so 3 gives "月销3笔".
            tv_month_soldcount.setText("月销" + month_soldcount + "笔");
        }
        // 好评
        String appraise = "" + provideBean.getAppraise();
        if (!TextUtils.isEmpty(month_soldcount)) {
            TextView tv_appraise = (TextView) findViewById(R.id.tv_appraise);
            tv_appraise.setText("好评率" + appraise);
        }
        // 保证金状态
        int cautionstatus = provideShopBean.getCautionstatus();
        TextView btn_cautionstatus = (TextView) findViewById(R.id.btn_cautionstatus);
        // Each badge whose flag is 0 becomes INVISIBLE and keeps its space; the block below
        // removes all three and danbao_iv only when every flag is 0.
        if (cautionstatus == 0) {
            btn_cautionstatus.setVisibility(View.INVISIBLE);
        }
        // 七天无理由
        int sevenlegalize = provideShopBean.getSevenlegalize();
        TextView btn_sevenlegalize = (TextView) findViewById(R.id.btn_sevenlegalize);
        if (sevenlegalize == 0) {
            btn_sevenlegalize.setVisibility(View.INVISIBLE);
        }
        // 店铺认证 0未认证 1已认证
        int type = provideShopBean.getType();
        TextView btn_type = (TextView) findViewById(R.id.btn_type);
        if (type == 0) {
            btn_type.setVisibility(View.INVISIBLE);
        }

        if (cautionstatus == 0 && sevenlegalize == 0 && type == 0) {
            btn_cautionstatus.setVisibility(View.GONE);
            btn_sevenlegalize.setVisibility(View.GONE);
            btn_type.setVisibility(View.GONE);
            findViewById(R.id.danbao_iv).setVisibility(View.GONE);
        }
        // 购买方式
        int buyway = provideBean.getBuyway();
        TextView tv_buyway = (TextView) findViewById(R.id.tv_buyway);
        // buyway values 0, 1 and 2 set the three labels; any other value leaves the layout's text.
        switch (buyway) {
            case 0:
                tv_buyway.setText("网上交易");
                break;
            case 1:
                tv_buyway.setText("店内交易");
                break;
            case 2:
                tv_buyway.setText("店内交易 " + "网上交易");
                break;
            default:
                break;
        }

        // 用户评价条数及个数
        TextView tv_userpingjai_num = (TextView) findViewById(R.id.tv_userpingjai_num);
        String appraise_count = "" + provideBean.getAppraise_count();
        if (TextUtils.isEmpty(appraise_count)) {
            appraise_count = "0";
        }
        // The header shows the appraisal count, so 5 gives "用户评价（5）".
        tv_userpingjai_num.setText("用户评价（" + appraise_count + "）");

        // 购买地址
        String buy_address = "" + provideBean.getBuy_address();
        if (!TextUtils.isEmpty(buy_address)) {
            TextView tv_buy_address = (TextView) findViewById(R.id.tv_buy_address);
            tv_buy_address.setText(buy_address);
        }

        // 商品详情
        String memo = provideBean.getMemo();
        if (!TextUtils.isEmpty(memo)) {
            TextView tv_memo = (TextView) findViewById(R.id.tv_memo);
            tv_memo.setText(memo);
        }

        // 商家名字
        String shopname = provideShopBean.getTitle();
        if (!TextUtils.isEmpty(shopname)) {
            TextView tv_shopname = (TextView) findViewById(R.id.tv_shopname);
            tv_shopname.setText(shopname);
        }
        // 商家地址
        String address = provideShopBean.getAddress();
        if (!TextUtils.isEmpty(address)) {
            TextView tv_shopaddress = (TextView) findViewById(R.id.tv_shopaddress);
            tv_shopaddress.setText(address);
        }
        // 商家itel号码
        String itel = provideShopBean.getItel();
        if (!TextUtils.isEmpty(itel)) {
            TextView tv_shopitel = (TextView) findViewById(R.id.tv_shopitel);
            tv_shopitel.setText("iTel:" + itel);
        }

        // 商家电话号码
        String phone = provideShopBean.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            TextView tv_shopphone = (TextView) findViewById(R.id.tv_shopphone);
            tv_shopphone.setText("Tel:" + phone);
        }

        ImageView iv_isrz = (ImageView) findViewById(R.id.iv_isrz);
        // 认证样式
        if (type == 1) {
            iv_isrz.setVisibility(View.VISIBLE);
        } else {
            iv_isrz.setVisibility(View.GONE);
        }
        // 图片初始化
        ImageView iv_logon = (ImageView) findViewById(R.id.provideShop_logon);
        // ic_launcher is the default drawable given to LoadImageUtil along with the parsed logo
        // path, which can be "".
        Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
        LoadImageUtil.getmInstance(this, drawable).loadImg(iv_logon,
                shop_logo);

        //快递费
        TextView tv_kuaidi = (TextView) findViewById(R.id.tv_kuaidi);
        String postrange = provideBean.getPostrange();
        // An empty postage value shows 0, while "10" gives "快递费10元".
        if (!TextUtils.isEmpty(postrange)) {
            tv_kuaidi.setText("快递费" + postrange + "元");
        } else {
            tv_kuaidi.setText("快递费" + 0 + "元");
        }

        TextView tv_shop_appraise = (TextView) findViewById(R.id.tv_shop_appraise);
        String shop_appraise = provideShopBean.getAppraise();
        // The shop rating is shown as given; only the fallback adds a "%" sign, giving "好评率0%".
        if (!TextUtils.isEmpty(shop_appraise)) {
            tv_shop_appraise.setText("好评率" + shop_appraise);
        } else {
            tv_shop_appraise.setText("好评率" + 0 + "%");
        }


        TextView tv_shop_zhenzai = (TextView) findViewById(R.id.tv_shop_zhenzai);
        String totalsupply = provideShopBean.getTotalsupply();
        // An empty total falls back to 0 products on sale.
        if (!TextUtils.isEmpty(totalsupply)) {
            tv_shop_zhenzai.setText("共" + totalsupply + "件商品正在销售");
        } else {
            tv_shop_zhenzai.setText("共" + 0 + "件商品正在销售");
        }

    }

    @Override
    public void retry() {
        // Called from the no-network dialog; loadData resets loadtype to 0, so the reply is
        // handled as the item detail.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the stats library records each period this
        // screen is in the foreground.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
