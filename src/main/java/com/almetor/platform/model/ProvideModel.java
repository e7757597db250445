/*
 * Builds and sends the supply-related requests of the app and parses their JSON replies into
 * beans. Each request method fills a parameter set, often with the logged-in user and shop from
 * LoginModel, and hands it to IGetBaseRequest with an endpoint and the listener given at
 * construction. Results come back through that listener, and the reply text can then be passed to
 * the matching analyze or get method here. Listing and publishing first wait for a location fix
 * and only send once a city arrives. The instance holds no state between calls besides the context
 * and the listener.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.activity.provide.LocationGetBack;
import com.almetor.platform.entity.AppraiseListEntity;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.entity.LoadDataBen;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ProvideShopBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.base.IGetBaseRequest;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.protocol.Protocol;
import com.almetor.platform.util.LocationBaiduUtil;
import com.almetor.platform.util.NetworkUtil;
import com.master.mtutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 供应模型类
 */
public class ProvideModel {

    /**
     * Used to test connectivity, read error strings, look up the logged-in user and shop, and
     * construct every request.
     */
    private Context context;

    /**
     * Receives the outcome of every request sent here, and also the local no-network and
     * no-location errors that loadProvideList raises with code 404.
     */
    private IRequestBasetListener irequestBasetListener;

    /**
     * Both arguments are stored as given and shared by all later calls; neither is checked for
     * null.
     */
    public ProvideModel(Context context, IRequestBasetListener irequestBasetListener) {
        this.context = context;
        this.irequestBasetListener = irequestBasetListener;
    }

    /**
     * 通过分类树code，及商品类别id，获取供应列表
     */
    public void loadProvideList(final int start, final int limit, final LoadDataBen loadDataBen, final Handler basehandler) {
        // Without a connection the listener gets the network error text with code 404, and no
        // location lookup or request is started.
        if (!NetworkUtil.hasConnection(context)) {
            irequestBasetListener.errorMsg(context.getResources().getString(R.string.NETWORK_ERROR), 404);
        } else {
            // The request is built inside this callback, so its parameters use the city that the
            // location lookup returns; nothing is sent until the callback runs.
            LocationGetBack locationGetBack = new LocationGetBack() {
                @Override
                public void getCitybean(CityBean citybean) {
                    Map<String, String> params = new HashMap<String, String>();
                    // A null city is reported to the listener as the same network error with code
                    // 404, and no request is made.
                    if (citybean != null) {
                        // start and limit are sent as decimal text for paging, exactly as the
                        // caller passes them.
                        params.put("start", start + "");
                        params.put("limit", limit + "");
                        // Optional text filters are added only when non-empty, so an empty or null
                        // value leaves the key out entirely instead of sending it blank.
                        if (!TextUtils.isEmpty(loadDataBen.getTrade_treecode())) {
                            params.put("trade_treecode", loadDataBen.getTrade_treecode() + "");
                        }
                        if (!TextUtils.isEmpty(loadDataBen.getArea_treecode())) {
                            params.put("area_treecode", loadDataBen.getArea_treecode() + "");
                        } else {
                            // With no area chosen, the located city fills in. Its name goes to the
                            // caller's handler as a message with what 100, sent before the
                            // request, and its tree code becomes the area filter.
                            android.os.Message msg2 = new android.os.Message();
                            msg2.obj = citybean.getName();
                            msg2.what = 100;
                            basehandler.sendMessage(msg2);

                            params.put("area_treecode", citybean.getTreecode() + "");
                        }

                        if (!TextUtils.isEmpty(loadDataBen.getAuthenticate())) {
                            params.put("authenticate", loadDataBen.getAuthenticate() + "");
                        }

                        if (!TextUtils.isEmpty(loadDataBen.getStart_price())) {
                            params.put("start_price", loadDataBen.getStart_price() + "");
                        }
                        if (!TextUtils.isEmpty(loadDataBen.getEnd_price())) {
                            params.put("end_price", loadDataBen.getEnd_price() + "");
                        }
                        if (!TextUtils.isEmpty(loadDataBen.getStart_cautionmoney())) {
                            params.put("start_cautionmoney", loadDataBen.getStart_cautionmoney() + "");
                        }
                        if (!TextUtils.isEmpty(loadDataBen.getEnd_cautionmoney())) {
                            params.put("end_cautionmoney", loadDataBen.getEnd_cautionmoney() + "");
                        }
                        if (!TextUtils.isEmpty(loadDataBen.getKey())) {
                            params.put("key", loadDataBen.getKey() + "");
                        }
                        // A distance of 0 means no distance filter, so the key is omitted; any
                        // other value, including a negative one, is sent.
                        if (loadDataBen.getDistance() != 0) {
                            params.put("distance", loadDataBen.getDistance() + "");
                        }
                        // favourable is always sent, even at its default value, unlike the
                        // optional filters above.
                        params.put("favourable", loadDataBen.getFavourable() + "");
                        // The located coordinates are always sent, whether or not an area tree
                        // code was supplied.
                        String longitude = citybean.getLontitude();
                        String latitude = citybean.getLatitude();
                        params.put("longitude", longitude);
                        params.put("latitude", latitude);

                        // If getSort returns null, appending an empty string yields the text null,
                        // which is why that word is checked next. For example, null becomes "null"
                        // and then 0, while a sort of 2 is sent as 2.
                        String sort = loadDataBen.getSort() + "";
                        if (TextUtils.isEmpty(sort)) {
                            params.put("sort", "0");
                        } else if (sort.equals("null")) {
                            params.put("sort", "0");
                        } else {
                            params.put("sort", loadDataBen.getSort() + "");
                        }

                        // Uses createHttpTaskNew, where the other requests here use
                        // createHttpTask; the shared listener is passed in.
                        new IGetBaseRequest(context, irequestBasetListener,
                                "http://api.example/Platform-ecommerce/newsupply/getSupplyList.json", params)
                                .createHttpTaskNew();
                    } else {
                        irequestBasetListener.errorMsg(context.getResources().getString(R.string.NETWORK_ERROR), 404);
                    }
                }
            }
            ;
            // Starts the lookup with the callback above and no handler; the 1 is passed through as
            // given.
            LocationBaiduUtil.getInstance(locationGetBack).initLocation(context.getApplicationContext()).start(null, 1);
        }
    }

    /**
     * 发布供应
     */
    public void sendData(final int type, int provideID, String title, String memo, String buy_address, String phone, String oldornew,
                         String buyway, String trade_id, String trade_name, String shoptype_id, String photo_path, String rules, String area_id, String area_name, String trade_treecode, String area_treecode) {
        // Reads the logged-in shop and user; their ids, the shop title and the user's itel go into
        // every publish or edit request.
        ShopInfo shopInfo = LoginModel.getLoginShopInfo(context);
        UserInfo userInfo = LoginModel.getLoginUserInfo(context);
        final RequestParams params = new RequestParams();
        // For type 1 the existing supply is edited, so its id is included; for other types
        // provideID is ignored.
        if (type == 1) {//修改自己发布的供应时传供应id
            params.addBodyParameter("id", provideID + "");
        }
        params.addBodyParameter("shop_id", shopInfo.getShopId() + "");
        params.addBodyParameter("shop_title", shopInfo.getTitle());
        params.addBodyParameter("user_id", userInfo.getUserId() + "");
        params.addBodyParameter("itel", userInfo.getItel());
        params.addBodyParameter("title", title);
        params.addBodyParameter("memo", memo);
        params.addBodyParameter("buy_address", buy_address);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("oldornew", oldornew);
        params.addBodyParameter("buyway", buyway);
        params.addBodyParameter("trade_id", trade_id);
        params.addBodyParameter("trade_name", trade_name);
        params.addBodyParameter("area_id", area_id);
        params.addBodyParameter("area_name", area_name);
        params.addBodyParameter("shoptype_id", shoptype_id);
        params.addBodyParameter("photo_path", photo_path);
        params.addBodyParameter("rules", rules);
        params.addBodyParameter("trade_treecode", trade_treecode);
        params.addBodyParameter("area_treecode", area_treecode);

        //打开gps定位器
        Handler handler = new Handler() {
            // A Handler built with no arguments binds to the calling thread's Looper, so sendData
            // must run on a thread that has one, normally the main thread. The request is posted
            // from here once the location arrives.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only a message with what 1 that carries a non-null CityBean triggers the
                // request; any other message, or a null city, makes no request at all.
                if (msg.what == 1) {
                    CityBean citybean = (CityBean) msg.obj;
                    if (citybean != null) {
                        // The same coordinates go out twice, under the buy-prefixed and the plain
                        // key names, so both fields are filled.
                        params.addBodyParameter("buylongitude", citybean.getLontitude());
                        params.addBodyParameter("buylatitude", citybean.getLatitude());
                        params.addBodyParameter("longitude", citybean.getLontitude());
                        params.addBodyParameter("latitude", citybean.getLatitude());
                        // type 0 publishes a new supply; every other type, not only 1, goes to the
                        // edit endpoint.
                        if (type == 0) {
                            new IGetBaseRequest(context, irequestBasetListener,
                                    "http://api.example/Platform-ecommerce/supply/sendsupply.json", params).createHttpTask();
                        } else {
                            new IGetBaseRequest(context, irequestBasetListener,
                                    "http://api.example/Platform-ecommerce/supply/editMeSupply.json", params).createHttpTask();
                        }
                    }
                }
            }
        };
        // Unlike loadProvideList, this passes no callback and receives the fix through the handler
        // instead.
        LocationBaiduUtil.getInstance()
                .initLocation(context.getApplicationContext()).start(handler, 1);
    }

    //json解析
    public ArrayList<ProvideBean> analyzeJson(String jsonstr, int width) {
        ArrayList<ProvideBean> arrlist = null;
        // A null string gives null, while a parse failure still gives a list, possibly empty, so
        // callers must tell the two apart.
        if (jsonstr == null) {
            return null;
        } else {
            arrlist = new ArrayList<ProvideBean>();
        }
        try {
            arrlist = new ArrayList<ProvideBean>();
            JSONObject jsonObject = new JSONObject(jsonstr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // A JSONException on any item, such as a missing logo_path, ends the loop; items
            // already added are kept and returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJson = jsonArray.optJSONObject(i);
                // Gson fills the bean from the item's fields, then the photo path is overwritten
                // with logo_path.
                ProvideBean cuinfo = new Gson().fromJson(tempJson.toString(), new TypeToken<ProvideBean>() {
                }.getType());
                cuinfo.setPhoto_path(tempJson.getString("logo_path"));
                double dou = 0.0;
                // A missing, null or non-numeric heightWidthRatio leaves the ratio at 0, which
                // skips sizing below.
                if (!tempJson.isNull("heightWidthRatio")) {
                    String heightWidthRatio = tempJson.getString("heightWidthRatio");
                    try {
                        dou = Double.parseDouble(heightWidthRatio);
                    } catch (Exception e) {
                    }
                }
                // Height is the ratio times the display width, truncated. Ratio 1.5 and width 400
                // give 600; ratio 0.75 and width 333 give 249 from 249.75. A width or ratio of 0
                // leaves both size fields unset.
                if (width != 0 && dou != 0) {
                    cuinfo.setWidth(width);
                    double douhi = dou * width;
                    cuinfo.setHeight(new Double(douhi).intValue());
                }
                arrlist.add(cuinfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrlist;
    }

    //json解析
    public ArrayList<ProvideBean> analyzeJson2(String jsonstr, int width) {
        ArrayList<ProvideBean> arrlist = null;
        // Same null and failure contract as analyzeJson: null input gives null, and a parse
        // failure returns the items built so far.
        if (jsonstr == null) {
            return null;
        } else {
            arrlist = new ArrayList<ProvideBean>();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJson = jsonArray.optJSONObject(i);
                ProvideBean cuinfo = new Gson().fromJson(tempJson.toString(), new TypeToken<ProvideBean>() {
                }.getType());

                // Items without photo_path are still added, but they get no thumbnail, original or
                // size.
                if (!tempJson.isNull("photo_path")) {
                    String pp = tempJson.getString("photo_path");
                    // photo_path is read as text and parsed again, so it must hold a JSON array of
                    // photo objects, each with thumb and origin.
                    JSONArray ja = new JSONArray(pp);
                    double dou = 0.0;
                    // 只取第一张图片
                    for (int k = 0; k < ja.length(); k++) {
                        JSONObject tj = ja.optJSONObject(k);
                        String thumb = tj.getString("thumb");
                        cuinfo.setSmall_photo_path(thumb);
                        cuinfo.setOriginal_path(tj.getString("origin"));
                        if (!tj.isNull("heightWidthRatio")) {
                            String heightWidthRatio = tj.getString("heightWidthRatio");
                            try {
                                dou = Double.parseDouble(heightWidthRatio);
                            } catch (Exception e) {
                            }
                        }
                        // The break keeps only the first photo; an empty array leaves the paths
                        // unset and the ratio at 0.
                        break;
                    }
                    // Sizing follows the same rule as analyzeJson, using the first photo's ratio.
                    if (width != 0 && dou != 0) {
                        cuinfo.setWidth(width);
                        double douhi = dou * width;
                        cuinfo.setHeight(new Double(douhi).intValue());
                    }
                }
                arrlist.add(cuinfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrlist;
    }

    /**
     * 获取供应详情
     */
    public void getSupplyDetail(String supply_id) {
        // Sends only the supply id, with no user or shop fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("supply_id", supply_id);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/getSupplyDetail.json", params).createHttpTask();
    }

    /**
     * 编辑供应详情
     */
    public void getSupplyInfo(String supply_id) {
        // Same single-field request as getSupplyDetail, sent to a different endpoint.
        RequestParams params = new RequestParams();
        params.addBodyParameter("supply_id", supply_id);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/getSupplyInfo.json", params).createHttpTask();
    }

    /**
     * 解析
     */
    public ProvideBean analyzeSupplyDetail(String jsonStr) {
        ProvideBean bean = null;
        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // 解析json数据
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // data and supply are read as strings and parsed again, so each must be a JSON object.
            JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
            JSONObject jsonObjectsupply = new JSONObject(jsonObjectdata.getString("supply"));
            bean = new Gson().fromJson(jsonObjectsupply.toString(), new TypeToken<ProvideBean>() {
            }.getType());
            // 获取其photo_path元素
            String pp = jsonObjectsupply.getString("photo_path");
            String origin = "";
            String small_photo_path = "";
            String large_photo_path = "";
            String middle_photo_path = "";
            JSONArray ja = new JSONArray(pp);
            // Each photo adds its URL plus a comma to four parallel strings, so two photos give
            // origin "a,b," with a trailing comma, and the nth entry of each string belongs to the
            // same photo. A photo missing any of origin, thumb, big or medium throws, and the
            // method returns null.
            for (int k = 0; k < ja.length(); k++) {
                JSONObject tj = ja.optJSONObject(k);
                origin += tj.getString("origin") + ",";
                small_photo_path += tj.getString("thumb") + ",";
                large_photo_path += tj.getString("big") + ",";
                middle_photo_path += tj.getString("medium") + ",";
            }
            bean.setOriginal_path(origin);
            bean.setSmall_photo_path(small_photo_path);
            bean.setLarge_photo_path(large_photo_path);
            bean.setMiddle_photo_path(middle_photo_path);
            // data.favorableList must exist as an array; without it the whole result is null, even
            // though the supply itself parsed.
            JSONArray favorableArray = jsonObjectdata.getJSONArray("favorableList");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<FavorableListInfo>>() {
            }.getType();
            ArrayList<FavorableListInfo> datalist = gson.fromJson(favorableArray.toString(), type);
            bean.setDataList(datalist);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure anywhere returns null rather than a partly filled bean.
            bean = null;
        }
        return bean;
    }

    /**
     * 解析
     */
    public ProvideBean analyzeSupplyDetailUpdate(String jsonStr) {
        ProvideBean bean = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Unlike analyzeSupplyDetail, the supply fields sit directly under data. Only origin
            // and thumb are collected, each comma-joined with a trailing comma, and no favorable
            // list is read.
            JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
            bean = new Gson().fromJson(jsonObjectdata.toString(), new TypeToken<ProvideBean>() {
            }.getType());
            // 获取其photo_path元素
            String pp = jsonObjectdata.getString("photo_path");
            String origin = "";
            String small_photo_path = "";
            JSONArray ja = new JSONArray(pp);
            for (int k = 0; k < ja.length(); k++) {
                JSONObject tj = ja.optJSONObject(k);
                origin += tj.getString("origin") + ",";
                small_photo_path += tj.getString("thumb") + ",";
            }
            bean.setOriginal_path(origin);
            bean.setSmall_photo_path(small_photo_path);
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * 评论供应列表解析
     */
    public ArrayList<AppraiseListEntity> getAppraiseListEntity(String jsonStr) {
        // The returned list is never null from this method's own code: a JSON failure keeps the
        // entries parsed so far.
        ArrayList<AppraiseListEntity> arrayList = new ArrayList<AppraiseListEntity>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject jo = new JSONObject(jsonObject.getString("data"));
            // Reviews are read from data.appraiseList; getAppraiseListEntity2 reads the same item
            // shape from a bare data array.
            JSONArray ja = new JSONArray(jo.getString("appraiseList"));
            for (int k = 0; k < ja.length(); k++) {
                JSONObject tj = ja.optJSONObject(k);
                AppraiseListEntity ale = new Gson().fromJson(tj.toString(), new TypeToken<AppraiseListEntity>() {
                }.getType());
                // imageurl must be present. A non-empty value is parsed as an array and replaced
                // by its thumb URLs joined with trailing commas, so two images give "t1,t2,". An
                // empty value keeps what Gson set.
                String imageurl = tj.getString("imageurl");
                if (!TextUtils.isEmpty(imageurl)) {
                    JSONArray ja2 = new JSONArray(imageurl);
                    String imguri = "";
                    for (int j = 0; j < ja2.length(); j++) {
                        String thumb = ja2.optJSONObject(j).getString("thumb");
                        imguri += thumb + ",";
                    }
                    ale.setImageurl(imguri);
                }
                arrayList.add(ale);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 评论供应列表解析
     */
    public ArrayList<AppraiseListEntity> getAppraiseListEntity2(String jsonStr) {
        ArrayList<AppraiseListEntity> arrayList = new ArrayList<AppraiseListEntity>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Same item handling as getAppraiseListEntity, but data itself is the array of
            // reviews.
            JSONArray ja = new JSONArray(jsonObject.getString("data"));
            for (int k = 0; k < ja.length(); k++) {
                JSONObject tj = ja.optJSONObject(k);
                AppraiseListEntity ale = new Gson().fromJson(tj.toString(), new TypeToken<AppraiseListEntity>() {
                }.getType());
                String imageurl = tj.getString("imageurl");
                if (!TextUtils.isEmpty(imageurl)) {
                    JSONArray ja2 = new JSONArray(imageurl);
                    String imguri = "";
                    for (int j = 0; j < ja2.length(); j++) {
                        String thumb = ja2.optJSONObject(j).getString("thumb");
                        imguri += thumb + ",";
                    }
                    ale.setImageurl(imguri);
                }
                arrayList.add(ale);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 解析供应图片列表
     */
    public ArrayList<FileUtilBean> analyzeFileUtilBean(String json) {
        // Builds one FileUtilBean per photo of data.supply.photo_path, keeping the raw photo JSON,
        // its position and its thumbnail. A failure returns the beans built so far.
        ArrayList<FileUtilBean> arrayList = new ArrayList<FileUtilBean>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
            String pp = new JSONObject(jsonObjectdata.getString("supply")).getString("photo_path");
            JSONArray ja = new JSONArray(pp);
            for (int k = 0; k < ja.length(); k++) {
                FileUtilBean fub = new FileUtilBean();
                JSONObject tj = ja.optJSONObject(k);
                fub.setDataStr(tj.toString());
                // index is the photo's position in the server array, starting at 0.
                fub.setIndex(k);
                fub.setThumb(tj.getString("thumb"));
                arrayList.add(fub);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;

    }

    /**
     * 解析供应图片列表
     */
    public ArrayList<FileUtilBean> analyzeFileUtilBeanUpdate(String json) {
        ArrayList<FileUtilBean> arrayList = new ArrayList<FileUtilBean>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Same as analyzeFileUtilBean, but photo_path sits directly under data.
            String pp = new JSONObject(jsonObject.getString("data")).getString("photo_path");
            JSONArray ja = new JSONArray(pp);
            for (int k = 0; k < ja.length(); k++) {
                FileUtilBean fub = new FileUtilBean();
                JSONObject tj = ja.optJSONObject(k);
                fub.setDataStr(tj.toString());
                fub.setIndex(k);
                fub.setThumb(tj.getString("thumb"));
                arrayList.add(fub);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;

    }

    /**
     * 发布供应规则的解析
     */
    public JSONArray getRuleList(String jsonStr) {
        // Returns data.supply.ruleList as a raw JSONArray, or null for empty input, a parse
        // failure or a missing list.
        JSONArray array = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
                array = new JSONObject(jsonObjectdata.getString("supply")).getJSONArray("ruleList");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return array;
    }

    /**
     * 发布供应规则的解析
     */
    public JSONArray getRuleListUpdate(String jsonStr) {
        JSONArray array = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Reads ruleList directly under data, matching the other Update parsers.
                array = new JSONObject(jsonObject.getString("data")).getJSONArray("ruleList");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return array;
    }

    /**
     * 解析
     */
    public ProvideShopBean analyzeSupplyDetailShop(String jsonStr) {
        // Parses data.shop into a ProvideShopBean; the result is null on empty input or any JSON
        // failure.
        ProvideShopBean bean = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // 解析json数据
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
            JSONObject jsonObjectsupply = new JSONObject(jsonObjectdata.getString("shop"));
            bean = new Gson().fromJson(jsonObjectsupply.toString(), new TypeToken<ProvideShopBean>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * 添加商品到购物车
     */
    public void getAddshopping(String shop_id, String shop_title, String supply_id, String supply_title, String supply_rule_id,
                               String rules, String buy_quantity, String buy_price) {
        RequestParams params = new RequestParams();
        // The user id comes from the login state; the shop, supply, rule, quantity and price are
        // sent as the caller passes them.
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        params.addBodyParameter("user_id", userinfo.getUserId() + "");
        params.addBodyParameter("shop_id", shop_id);
        params.addBodyParameter("shop_title", shop_title);
        params.addBodyParameter("supply_id", supply_id);
        params.addBodyParameter("supply_title", supply_title);
        params.addBodyParameter("supply_rule_id", supply_rule_id);
        params.addBodyParameter("rules", rules);
        params.addBodyParameter("buy_quantity", buy_quantity);
        params.addBodyParameter("buy_price", buy_price);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/order/addshoppingCart.json", params).createHttpTask();
    }

    /**
     * 更新封装在shoppingcart里merchandise的内容
     */
    public void updateShoppingCartMerchandise(String shopping_cart_merchandise_id, String supply_rule_id,
                                              String rules, String buy_quantity, String buy_price) {
        RequestParams params = new RequestParams();
        // Identifies the cart entry by its own id, so no user or shop id is added.
        params.addBodyParameter("shopping_cart_merchandise_id", shopping_cart_merchandise_id);
        params.addBodyParameter("supply_rule_id", supply_rule_id);
        params.addBodyParameter("rules", rules);
        params.addBodyParameter("buy_quantity", buy_quantity);
        params.addBodyParameter("buy_price", buy_price);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/order/updateShoppingCartMerchandise.json", params).createHttpTask();
    }

    /**
     * 获取供应Arraylist
     */
    public void getMyProvideArraylist(String start, String limit) {
        RequestParams params = new RequestParams();
        UserInfo userInfo = LoginModel.getLoginUserInfo(context);
        ShopInfo shopInfo = LoginModel.getLoginShopInfo(context);
        // Lists the supplies of the logged-in shop, paged by start and limit as given.
        params.addBodyParameter("user_id", userInfo.getUserId() + "");
        params.addBodyParameter("shop_id", shopInfo.getShopId() + "");
        params.addBodyParameter("start", start);
        params.addBodyParameter("limit", limit);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/getSupplyListByShopId.json", params).createHttpTask();
    }

    /**
     * 设置或取消供应推荐接口
     */
    public void setProvideIsrecommend(String supply_id, String isrecommend) {
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        ShopInfo shopInfo = LoginModel.getLoginShopInfo(context);
        params.addBodyParameter("user_id", userinfo.getUserId() + "");
        params.addBodyParameter("shop_id", shopInfo.getShopId() + "");
        params.addBodyParameter("supply_id", supply_id);
        // isrecommend is passed through as text; both setting and clearing the recommendation use
        // this one endpoint.
        params.addBodyParameter("isrecommend", isrecommend);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/recommendSupplyById.json", params).createHttpTask();
    }

    /**
     * 设置供应促销
     */
    public void setProvideDiscount(String supply_id, String isdiscounts,
                                   String discounts) {
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        ShopInfo shopInfo = LoginModel.getLoginShopInfo(context);
        params.addBodyParameter("user_id", userinfo.getUserId() + "");
        params.addBodyParameter("shop_id", shopInfo.getShopId() + "");
        params.addBodyParameter("supply_id", supply_id);
        // Both the flag and the discount value are sent as given, without checks.
        params.addBodyParameter("isdiscounts", isdiscounts);
        params.addBodyParameter("discounts", discounts);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/setDiscount.json", params).createHttpTask();
    }

    //json解析首页促销商品信息解析
    public ProvideBean analyzeCuxiaoJson(String jsonstr) {
        ProvideBean provideBean = null;
        // Null input returns null. A parse failure returns whatever bean was held at that moment,
        // which is the blank one below if reading data itself fails.
        if (jsonstr == null) {
            return null;
        } else {
            provideBean = new ProvideBean();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
            provideBean = new Gson().fromJson(jsonObject2.toString(), new TypeToken<ProvideBean>() {
            }.getType());
            String pp = jsonObject2.getString("photo_path");
            JSONArray ja = new JSONArray(pp);
            // Each pass overwrites the thumbnail, so the last photo's thumb is kept, unlike
            // analyzeJson2, which keeps the first.
            for (int k = 0; k < ja.length(); k++) {
                JSONObject tj = ja.optJSONObject(k);
                String thumb = tj.getString("thumb");
                provideBean.setSmall_photo_path(thumb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provideBean;
    }

    /**
     * 删除供应接口
     */
    public void deleteprovide(String supply_id, String state) {
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        params.addBodyParameter("user_id", userinfo.getUserId() + "");
        params.addBodyParameter("supply_id", supply_id);
        // state is sent as given along with the user and supply ids; no shop id is included.
        params.addBodyParameter("state", state);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/deleteSupplyById.json", params).createHttpTask();
    }

    /**
     * 获取已删除的供应列表
     */
    public void getSupplyAlreadyDelete(String start, String limit) {
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        ShopInfo shopInfo = LoginModel.getLoginShopInfo(context);
        // Sends the same user, shop and paging fields as getMyProvideArraylist, to the
        // deleted-list endpoint.
        params.addBodyParameter("user_id", userinfo.getUserId() + "");
        params.addBodyParameter("shop_id", shopInfo.getShopId() + "");
        params.addBodyParameter("start", start);
        params.addBodyParameter("limit", limit);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/getSupplyAlreadyDelete.json", params).createHttpTask();
    }

    /**
     * 获取供应分享链接
     */
    public void setsupplylink(String supply_id) {
        RequestParams params = new RequestParams();
        // Sends only the supply id; the reply goes to the shared listener.
        params.addBodyParameter("supply_id", supply_id);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/share/supply/link.json", params).createHttpTask();
    }

    /**
     * 收藏供应
     */
    public void addCollect(String supply_id){
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        params.addBodyParameter("product_id", supply_id);// 供应商品ID
        params.addBodyParameter("user_id", userinfo.getUserId() + "");// 用户id
        // Both collect calls send type 01, and the supply id goes under product_id.
        params.addBodyParameter("type", "01");
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/col/addCollect.json", params).createHttpTask();
    }

    /**
     * 取消收藏供应
     */
    public void cancelCollect(String supply_id){
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        params.addBodyParameter("product_id", supply_id);// 供应商品ID
        params.addBodyParameter("user_id", userinfo.getUserId() + "");// 用户id
        // Mirrors addCollect field for field; only the endpoint differs.
        params.addBodyParameter("type", "01");
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/col/cancelCollect.json", params).createHttpTask();
    }

    /**
     * 获取摄像仪器列表
     */
    public void getCameraSupplyList(String start,String limit){
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        params.addBodyParameter("user_id", userinfo.getUserId() + "");
        params.addBodyParameter("start", start);
        params.addBodyParameter("limit", limit);
        // The endpoint comes from Protocol rather than an inline address.
        new IGetBaseRequest(context, irequestBasetListener, Protocol.getCameraSupplyList, params)
                .createHttpTask();
    }
    /**
     * 获取摄像仪器详情
     */
    public void getCameraSupplyInfo(String camera_id){
        RequestParams params = new RequestParams();
        UserInfo userinfo = LoginModel.getLoginUserInfo(context);
        // user_id comes from the login state, as in the camera list request.
        params.addBodyParameter("user_id", userinfo.getUserId() + "" );
        params.addBodyParameter("camera_id", camera_id);
        new IGetBaseRequest(context, irequestBasetListener, Protocol.getCameraSupplyInfo, params).createHttpTask();
    }

    /**
     * 供应评论 获取交易评语列表
     */
    public void getAppraise(String supply_id,String start,String limit,String appraisestatus){
        RequestParams params = new RequestParams();
        params.addBodyParameter("supply_id", supply_id);// 供应商品ID
        params.addBodyParameter("appraisestatus", appraisestatus);// 评价状态
        // start and limit page the reviews; all four values are sent as the caller passes them.
        params.addBodyParameter("start", start);
        params.addBodyParameter("limit", limit);
        new IGetBaseRequest(context, irequestBasetListener,
                "http://api.example/Platform-ecommerce/supply/getAppraise.json", params).createHttpTask();
    }

}
