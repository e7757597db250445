/*
 * Runs a form for publishing or editing a supply listing: the user types a description, picks the
 * item's condition and a trade mode, and attaches images that upload one at a time with live
 * progress. A picked image path arrives through getBack and is posted to the handler, which calls
 * loadFile. loadFile adds a grid item and uploads the file; its callbacks record progress in
 * hashmap by file path and, on success, record the server's file bean in
 * publishFileUtilBeanArrayList and fileBeanMap. The grid list, progress map, bean list and bean
 * map are kept in step by loadFile, remoImg and message 206. Submitting requires every image at
 * "100%" and a valid description; the model's answer then opens the second step.
 */
package com.almetor.platform.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.almetor.platform.R;
import com.almetor.platform.activity.adapter.PublishProvideAdapter;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.image.PublishImageOneActivity;
import com.almetor.platform.activity.publishnew.PublishProvide_B_Activity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.BaseJsonEntity;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.PublishFileUtilBean;
import com.almetor.platform.entity.PublishImgLoadBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.FileModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.PublishProvideModel;
import com.almetor.platform.model.base.JSON_ParseUtil;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.L;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.ImageUploadGetUrl;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * @Desc 发布供应信息
 */
@ActivityFeature(layout = R.layout.activity_publishprovide)
public class PublishProvideActivity extends BaseFragmentActivity implements View.OnClickListener, GetPictureBack, IBusinessResponseListener<ProvideBean>,RequestBack {

    /**
     * Read and emoji-checked by getData; in edit mode editProvideListener fills it from the loaded
     * listing.
     */
    @ViewInject(R.id.et_content)
    private EditText memoEdit;//描述

    @ViewInject(R.id.tv_addimg)
    private TextView tv_addimg;

    @ViewInject(R.id.btn_xsjy)//销售交易
    private TextView btn_xsjy;

    @ViewInject(R.id.btn_junke)
    private TextView btn_junke;

    @ViewInject(R.id.btn_dnjy)
    private TextView btn_dnjy;

    //发布一个供应信息
    private PublishProvideModel model;

    //登录用户信息
    private UserInfo userInfo;
    //店铺Info
    private ShopInfo shopInfo;
    //供应信息bean
    private ProvideBean provideBean;

    /**
     * Server-side file beans, one per finished upload, in completion order; getFileImg serializes
     * this list as the photo JSON, and message 206 replaces it with the beans of an edited
     * listing.
     */
    private ArrayList<PublishFileUtilBean> publishFileUtilBeanArrayList;
    /**
     * In new mode this comes from the "tradeBean" intent extra; in edit mode it is the instance
     * created in initialize, filled by editProvideListener. Its id, name and tree code are sent by
     * onclickBtn.
     */
    private TradeBean tradeBean;
    //上传文件的集合
    private HashMap<String, String> hashmap=new HashMap<String, String>();
    //图片路径对应的文件bean
    private HashMap<String, PublishFileUtilBean> fileBeanMap=new HashMap<String, PublishFileUtilBean>();
    //图片的工具类
    private ArrayList<PublishImgLoadBean> arrayList;
    //加入数据。
    private PublishProvideAdapter publishProvideAdapter;
    //回调的路径。
    private String photo_path;

    /**
     * Set by getData from the trimmed, emoji-filtered text even when validation fails; sent as the
     * description by onclickBtn.
     */
    private String memo;
    //视图组件
    @ViewInject(R.id.gridView)
    private GridView gridView;


    @ViewInject(R.id.btn_quanxin)//全新
    private TextView quanxinTxt;


    @ViewInject(R.id.btn_ershou)//二手
    private TextView ershouTxt;


    /**
     * 0 means brand new and 1 means second-hand, matching btn_quanxin and btn_ershou in
     * onclickoldOrNew.
     */
    private Integer oldornew = 0;
    /**
     * 0, 1 and 2 match btn_xsjy, btn_dnjy and btn_junke. The highlight is only repainted by
     * setBuyway after a tap or an edit load.
     */
    private Integer buyway = 2;

    /**
     * Kept in a field so onActivityResult can forward picker results to it; a new one is made on
     * every add-image request.
     */
    private ImageUploadGetUrl getPictureUtil;

    private DialogLoadingUtil dialogLoadingUtil;

    /**
     * 0, the default when the extra is absent, means a new listing; any other value switches the
     * screen to edit mode.
     */
    private int goodsId;//物料id


    /**
     * Sets up the model, dialog and grid. The model listener is registered before any request is
     * made, so publish results reach onBusinessResponse. goodsId is read before the branch that
     * picks edit or new mode.
     */
    @Override
    public void initialize() {

        VersionActivityManager.getInstance().addActivity(this);

        // The dialog receives this activity as its RequestBack, whose back() only dismisses the
        // dialog.
        if (dialogLoadingUtil == null) {
            dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, "请稍等...", this);
        }
        provideBean = new ProvideBean();
        publishFileUtilBeanArrayList=new ArrayList<PublishFileUtilBean>();
        tradeBean = new TradeBean();
        // The login user and shop supply the ids, title and phone sent by onclickBtn.
        userInfo = LoginModel.getLoginUserInfo(this);
        shopInfo = LoginModel.getLoginShopInfo(this);
        model = new PublishProvideModel(this);
        model.addBusinessResponseListener(this);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        //添加标题栏 左键事件
        TitleView titleView = new TitleView(this);
        // Hides the keyboard before closing. Any exception is swallowed, for example when
        // getCurrentFocus returns null and the window token cannot be read.
        titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //关闭输入法盘
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e1) {
                }
                finish();
            }
        });


        // Edit mode shows the loading dialog and asks the model for the existing listing. The text
        // fields come back through editProvideListener; the handler's case 206 is the path that
        // turns file beans into grid items.
        if (goodsId != 0) {//编辑供应信息
            titleView.getTitleContentTV().setText("编辑供应信息");
            dialogLoadingUtil.show();
            model.getSupplyInfo(editProvideListener, goodsId, handler);//获取供应的信息
        } else {
            titleView.getTitleContentTV().setText("发布供应信息");
            tradeBean = (TradeBean) getIntent().getSerializableExtra("tradeBean");
        }
        // The adapter gets the same handler this class uses for its upload, refresh, picker and
        // delete messages.
        publishProvideAdapter = new PublishProvideAdapter(this, handler);
        gridView.setAdapter(publishProvideAdapter);

        // Tapping an image opens the single-image screen with request code 525. Its results come
        // back as result code 2015 (set cover) or 2016 (delete), which onActivityResult handles.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PublishImgLoadBean pib = (PublishImgLoadBean) adapterView.getAdapter().getItem(position);
                coloseKey();
                if (pib != null) {
                    Intent intent = new Intent(PublishProvideActivity.this, PublishImageOneActivity.class);
                    intent.putExtra("PublishImgLoadBean", pib);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 525);
                }

            }
        });

        tv_addimg.setOnClickListener(this);

        // Grid items in display order; the first item added by loadFile becomes the cover.
        arrayList = new ArrayList<PublishImgLoadBean>();

    }

    //下一步。
    @OnClick(value = {R.id.btn_up})
    public void onclickBtn(View view) {
        photo_path = getFileImg();
        if (photo_path == null) {
            return;
        }
        // The photo JSON is stored on provideBean even if getData then rejects the description.
        provideBean.setPhoto_path(photo_path);
        if (getData()) {//获得文本
            dialogLoadingUtil.show();
            model.publishOne(shopInfo.getShopId(), shopInfo.getTitle(), userInfo.getUserId(), shopInfo.getItel(), memo, oldornew, buyway, photo_path, tradeBean.getId(), tradeBean.getName(), tradeBean.getTreecode());
        }
    }

    //旧新交易
    @OnClick(value = {R.id.btn_quanxin, R.id.btn_ershou, R.id.btn_xsjy, R.id.btn_dnjy, R.id.btn_junke})
    public void onclickoldOrNew(View view) {
        switch (view.getId()) {
            case R.id.btn_ershou://二手
                oldornew = 1;
                setRecency();
                break;

            case R.id.btn_quanxin://全新
                oldornew = 0;
                setRecency();
                break;
            case R.id.btn_xsjy://销售交易
                buyway = 0;
                setBuyway();
                break;
            case R.id.btn_dnjy:
                buyway = 1;
                setBuyway();
                break;
            case R.id.btn_junke:
                buyway = 2;
                setBuyway();
                break;
        }
    }


    //设置是否全新。
    private void setRecency() {
        if (oldornew == 0) {
            quanxinTxt.setTextColor(getResources().getColor(R.color.red));
            quanxinTxt.setBackgroundResource(R.drawable.publishprovide_shape_per);
            ershouTxt.setTextColor(getResources().getColor(R.color.base_text));
            ershouTxt.setBackgroundResource(R.drawable.publishprovide_shape_nor);
        } else {
            ershouTxt.setTextColor(getResources().getColor(R.color.red));
            ershouTxt.setBackgroundResource(R.drawable.publishprovide_shape_per);
            quanxinTxt.setTextColor(getResources().getColor(R.color.base_text));
            quanxinTxt.setBackgroundResource(R.drawable.publishprovide_shape_nor);
        }
    }

    //设置是否交易方式
    private void setBuyway() {
        // Exactly one of the three buttons is highlighted for values 0 to 2; any other value
        // leaves all three as they are.
        switch (buyway) {
            case 0:
                btn_xsjy.setTextColor(getResources().getColor(R.color.red));
                btn_xsjy.setBackgroundResource(R.drawable.publishprovide_shape_per);
                btn_junke.setTextColor(getResources().getColor(R.color.base_text));
                btn_junke.setBackgroundResource(R.drawable.publishprovide_shape_nor);
                btn_dnjy.setTextColor(getResources().getColor(R.color.base_text));
                btn_dnjy.setBackgroundResource(R.drawable.publishprovide_shape_nor);
                break;
            case 1:
                btn_dnjy.setTextColor(getResources().getColor(R.color.red));
                btn_dnjy.setBackgroundResource(R.drawable.publishprovide_shape_per);
                btn_xsjy.setTextColor(getResources().getColor(R.color.base_text));
                btn_xsjy.setBackgroundResource(R.drawable.publishprovide_shape_nor);
                btn_junke.setTextColor(getResources().getColor(R.color.base_text));
                btn_junke.setBackgroundResource(R.drawable.publishprovide_shape_nor);
                break;
            case 2:
                btn_junke.setTextColor(getResources().getColor(R.color.red));
                btn_junke.setBackgroundResource(R.drawable.publishprovide_shape_per);
                btn_xsjy.setTextColor(getResources().getColor(R.color.base_text));
                btn_xsjy.setBackgroundResource(R.drawable.publishprovide_shape_nor);
                btn_dnjy.setTextColor(getResources().getColor(R.color.base_text));
                btn_dnjy.setBackgroundResource(R.drawable.publishprovide_shape_nor);
                break;
        }

    }

    //获得图片的URL
    private String getFileImg() {
        String imgjsonUrl = null;
        int pufilutilsize=publishFileUtilBeanArrayList.size();
        if(pufilutilsize==0){
            T.s(this, "您还未上传图片");
            return imgjsonUrl;
        }
        boolean isupdate=true;
        for (PublishImgLoadBean arr:arrayList) {
            if(hashmap==null){
                continue;
            }
            String imgurl=arr.getImgurl();
            if(hashmap.get(imgurl)==null){
                isupdate=false;
                break;
            }else if(!hashmap.get(imgurl).equals("100%")){
                isupdate=false;
                break;
            }
        }
        if (!isupdate) {
            T.s(this, "当前图片还未上传完毕！");
            return imgjsonUrl;
        }
        int k=0;
        // Pairs the uploaded file beans with the grid images by image path, so the cover flag
        // chosen in the grid is copied onto the bean of the same image.
        for (PublishImgLoadBean pub:arrayList) {
            PublishFileUtilBean pfb=fileBeanMap.get(pub.getImgurl());
            if(pfb!=null) {
                pfb.setMainPicture(pub.getMainPicture());
            }
        }
        // The JSON order follows upload completion or server order, not grid order, so the
        // main-picture flag is what marks the cover.
        imgjsonUrl = new Gson().toJson(publishFileUtilBeanArrayList);
        return imgjsonUrl;
    }

    //产出数据
    public boolean getData() {
        boolean z = false;
        String memo1 = memoEdit.getText().toString().trim();
        memo = StringUtil.filterEmoji(memoEdit.getText().toString().trim());
        if (memo1 != null && memo != null && memo1.length() > memo.length()) {
            T.s(this, "不能输入表情符号");
        } else if (TextUtils.isEmpty(memo)) {
            T.s(this, "请填写简介");
        } else {
            z = true;
        }
        return z;
    }

    //跳转到B信息。
    public void toNext(ProvideBean provideBean) {
        Intent intent = new Intent(this, PublishProvide_B_Activity.class);
        intent.putExtra("provideBean", provideBean);
        intent.putExtra("tradeBean", tradeBean);
        intent.putExtra("goodsId", goodsId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_addimg:
                coloseKey();
                getPictureUtil = new ImageUploadGetUrl(this);
                getPictureUtil.showdiaView(this, findViewById(R.id.linear_home));

                break;
            default:
                break;

        }

    }

    /**
     * 关闭输入法
     */
    private void coloseKey() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //关闭输入法盘
            boolean isOpen = imm.isActive();
            if (isOpen) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e1) {
        }
    }

    //上传图片的回调事件。
    @Override
    public void getBack(String url) {
        Message msg = new Message();
        msg.what = 200;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * 删除图片
     *
     * @param url 图片的地址。
     */
    private void remoImg(int po, int mainPicture, String url) {
        if (arrayList != null) {
            int size = arrayList.size();
            // Sizes 0 and 1 both take the clear-everything branch, since removing the last image
            // leaves nothing to keep.
            if (size != 0&&size!=1) {
                if (publishFileUtilBeanArrayList!=null) {//集合进行删除
                    int pu=publishFileUtilBeanArrayList.size();
                    PublishFileUtilBean pb=fileBeanMap.remove(url);
                    for (PublishFileUtilBean ppb:publishFileUtilBeanArrayList) {
                        // The file bean is found by the grid image path or by its big-image url.
                        // If none matches, the image has no file bean and none is removed.
                        if(ppb.getBig().equals(url)){
                            pb=ppb;
                            break;
                        }
                    }
                    if(pb!=null){
                        publishFileUtilBeanArrayList.remove(pb);
                    }
                }
                if (arrayList.size()>=1) {
                    arrayList.remove(po);
                }
                // Example: three images with the cover at index 0. Deleting it shifts the old
                // index 1 to index 0, which then gets flag 1.
                if (mainPicture == 1&&arrayList.size()>0) {
                    //主图就变第一张图片
                    arrayList.get(0).setMainPicture(1);
                }
            } else {//不存在图片，当前集合为空
                arrayList.clear();
                hashmap.clear();
                fileBeanMap.clear();
                publishFileUtilBeanArrayList.clear();
                //显示出选择图片
                tv_addimg.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
            // The adapter is refreshed in both branches so the grid matches the list.
            publishProvideAdapter.onRefresh(arrayList);
        }
    }

    /**
     * Created as the activity is built, so it is bound to the main looper. Upload callbacks and
     * adapter events reach the views only through codes 200 to 206.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200://拍完照后，获得上返回的数据
                    String str = (String) msg.obj;
                    File file2 = new File(str);
                    if (file2 == null) {
                        L.i(PublishProvideActivity.this, "文件上传失败，请重新上传！");
                        return;
                    }
                    tv_addimg.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // Uploads the file at the picked path and adds its grid item.
                    loadFile(file2);
                    break;

                case 201://上传失败
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        T.s(PublishProvideActivity.this, message);
                    }
                    break;
                case 202://刷新页面(单独的进度条)
                    publishProvideAdapter.onRefresh(arrayList);
                    break;
                case 203://刷新页面(上传的进度条)
                    // Passes the whole path-to-percent map, so the adapter can redraw every item's
                    // progress at once.
                    publishProvideAdapter.onLoadSchedule(hashmap);
                    break;
                case 204://调用相片
                    //关闭输入框
                    coloseKey();
                    getPictureUtil = new ImageUploadGetUrl(PublishProvideActivity.this);
                    getPictureUtil.showdiaView(PublishProvideActivity.this, findViewById(R.id.linear_home));

                    break;
                case 205://删除(指的单独图片)
                    // arg2 carries the grid position and arg1 the cover flag, in the order remoImg
                    // expects; obj is the image path.
                    int po = msg.arg2;
                    int i = msg.arg1;
                    remoImg(po, i, msg.obj.toString());
                    break;

                case 206://展示图片(当编辑的时候用到)
                    tv_addimg.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // An edited listing's images are already on the server. Each bean's big url
                    // becomes the grid path, is marked "100%" and is mapped to its bean, so
                    // getFileImg accepts them without re-upload and remoImg can find them.
                    publishFileUtilBeanArrayList=(ArrayList<PublishFileUtilBean>) msg.obj;
                    if (arrayList == null) {
                        arrayList=new ArrayList<PublishImgLoadBean>();
                    }
                    for (PublishFileUtilBean ffb : publishFileUtilBeanArrayList) {
                        PublishImgLoadBean fi = new PublishImgLoadBean();
                        ffb.getMainPicture();
                        fi.setMainPicture(ffb.getMainPicture());
                        String object = ffb.getBig();
                        fi.setImgurl(object);
                        arrayList.add(fi);
                        hashmap.put(object, "100%");
                        fileBeanMap.put(object, ffb);
                    }
                    publishProvideAdapter.onRefresh(arrayList, hashmap);

                    break;

            }
        }
    };

    //加载文件
    private void loadFile(final File file) {
        //加载进度条
        final PublishImgLoadBean publishImgLoadBean = new PublishImgLoadBean();
        publishImgLoadBean.setImgurl(file.getPath());
        // Only the first image added to an empty grid becomes the cover.
        if (arrayList.size() == 0) {
            publishImgLoadBean.setMainPicture(1);
        } else {
            publishImgLoadBean.setMainPicture(0);
        }
        arrayList.add(publishImgLoadBean);
        publishProvideAdapter.onRefresh(arrayList);
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        // 传文件
        http.send(HttpRequest.HttpMethod.POST, "http://upload.example/Platform-ecommerce/commonUploadMultiplePictures.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        Log.e("test", "上传成功！");

                        try {
                            //更新上传图片的数量。

                            String path = file.getPath();
                            // put alone would replace the value, so the remove-then-put gives the
                            // same result.
                            if (hashmap.get(path) == null) {
                                hashmap.put(path, "100%");
                            } else {
                                hashmap.remove(path);
                                hashmap.put(path, "100%");
                            }
                            // Progress is shown complete before the response body is checked; a
                            // nonzero ret below removes the entry again.
                            handler.sendEmptyMessage(203);

                            String str = stringResponseInfo.result;//返回的数据，需要进行存储，数据库当中的
                            BaseJsonEntity baseJsonbean = JSON_ParseUtil.parse(str);
                            // A nonzero ret shows the server's message and the file is no longer
                            // counted as uploaded. No bean is added.
                            if (baseJsonbean.getRet() != 0) {
                                T.s(PublishProvideActivity.this, baseJsonbean.getMessage());
                                hashmap.remove(path);
                                handler.sendEmptyMessage(203);
                                return;
                            }
                            //解析成bean
                            FileModel fileModel = new FileModel(PublishProvideActivity.this);
                            PublishFileUtilBean fileUtilBean = fileModel.analyzeJsonPublish(str);
                            //上传完毕之后。保存集合当中。
                            if (arrayList.contains(publishImgLoadBean)) {
                                publishFileUtilBeanArrayList.add(fileUtilBean);
                                fileBeanMap.put(path, fileUtilBean);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 201;
                            msg.obj = "上传失败";
                            handler.sendMessage(msg);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 201;
                            msg.obj = "上传失败";
                            handler.sendMessage(msg);
                        }
                    }

                    //updateProgressBar
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.e("test", total + "进度" + current);//别删除
                        // Whole percent by integer division: total 2048 and current 512 give 25,
                        // stored as "25%".
                        long mProgress = (100 * current / total);
                        Log.e("test", mProgress + "进度");//别删除
                        if (mProgress >= 0) {
                            //更新进度
                            String path = file.getPath();
                            if (hashmap.get(path) == null) {
                                hashmap.put(path, mProgress + "%");
                            } else {
                                hashmap.remove(path);
                                hashmap.put(path, mProgress + "%");
                            }
                            handler.sendEmptyMessage(203);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (s == null) {
                            Message msg = new Message();
                            msg.what = 201;
                            msg.obj = "请求错误";
                            handler.sendMessage(msg);
                            return;
                        }
                        if (s.equals("java.net.SocketTimeoutException")) {
                            Message msg = new Message();
                            msg.what = 201;
                            msg.obj = "请求超时";
                            handler.sendMessage(msg);

                        } else {
                            Message msg = new Message();
                            msg.what = 201;
                            msg.obj = "请求错误";
                            handler.sendMessage(msg);

                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getPictureUtil != null) {
            getPictureUtil.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == 2015) {//2015设置封面
            if (data != null) {
                // Example: position 2 with four images gives cover flags 0, 0, 1, 0, so exactly
                // one image is the cover.
                int position = data.getIntExtra("position", 0);
                int i = 0;
                for (PublishImgLoadBean al : arrayList) {
                    if (i == position) {
                        al.setMainPicture(1);
                    } else {
                        al.setMainPicture(0);
                    }
                    i++;
                }
                publishProvideAdapter.onRefresh(arrayList);
            }
        } else if (resultCode == 2016) {//2016删除图片
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                //先对图片的几数据进行同步。
                int mainPicture = data.getIntExtra("mainPicture", 0);
                String str = data.getStringExtra("imgurl");
                remoImg(position, mainPicture, str);
            }

        } else if (resultCode == 44) {//上一步
            // Passing 44 on closes this screen as well, so the step before it also sees the
            // "previous step" result.
            Intent intent = new Intent();
            setResult(44, intent);
            finish();
        }

    }

    //供应信息监听器接口回调
    @Override
    public void onBusinessResponse(ProvideBean result) {
        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
        if (result != null) {
            provideBean.setTrade_treecode(result.getTrade_treecode());
            provideBean.setTitle(result.getTitle());
            provideBean.setMemo(result.getMemo());
            provideBean.setShop_id(result.getShop_id());
            provideBean.setTrade_id(result.getTrade_id());
            provideBean.setItel(result.getItel());
            provideBean.setBuyway(result.getBuyway());
            provideBean.setTrade_name(result.getTrade_name());
            provideBean.setOldornew(result.getOldornew());
            provideBean.setUser_id(result.getUser_id());
            provideBean.setShop_title(result.getShop_title());
            provideBean.setPhoto_path(result.getPhoto_path());//这里可以不保存
            toNext(provideBean);
        }

    }

    //实体竟后的回调事件。。
    @Override
    public void back() {

        if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
            dialogLoadingUtil.dismiss();
        }
    }



    //供应信息编辑监听器
    public IBusinessResponseListener<ProvideBean> editProvideListener = new IBusinessResponseListener<ProvideBean>() {
        @Override
        public void onBusinessResponse(ProvideBean result) {
            if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
                dialogLoadingUtil.dismiss();
            }
            if (result != null) {
                provideBean = result;
                Log.i("AAAA", "编辑供应返回数据：" + result.toString());
                oldornew = result.getOldornew();
                setRecency();
                buyway = result.getBuyway();
                setBuyway();
                // The field is set even when the loaded description is null, but the text box is
                // only filled when it is not.
                memo = result.getMemo();
                if (memo != null) {
                    memoEdit.setText(memo);
                }
                tradeBean.setId(result.getTrade_id());//贸易ID
                tradeBean.setName(result.getTrade_name());//贸易Name
                tradeBean.setTreecode(result.getTrade_treecode());//贸易

            }
        }
    };
}
