/*
 * Shows a pull-to-refresh, paged list of supply items and lets the user tick up to a capped number
 * of them, then sends the ticked ids to be related to a camera and returns them to the caller. The
 * activity is the listener for both ProvideModel (list pages) and CameraModel (save), so the
 * shared loadtype field, set just before each request, decides how success and errorMsg treat the
 * reply. The list and MyAdapter share arrayList and selectMap, keyed by item id. Paging state
 * lives in start, limit and isRefresh, which loadData, success and onLoadMore update in turn.
 */
package com.almetor.platform.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p><b>关联商品</b></p>
 */
@ActivityFeature(layout = R.layout.activity_relevanceshoplist)
public class RelevanceShopListActivity extends BaseFragmentActivity implements MasterListView.OnRefreshListener, IRequestBasetListener {

    private MyAdapter myAdapter;
    @ViewInject(R.id.listview)
    private MyListView listview;
    private ProvideModel provideModel;
    private ArrayList<ProvideBean> arrayList;
    /**
     * Cap on how many items may be ticked, derived in initialize from the count the caller already
     * has.
     */
    private int maxsize;
    /**
     * Ticked items keyed by ProvideBean id, so ticking the same id twice is impossible and the
     * adapter can test membership per row.
     */
    private HashMap<Integer, ProvideBean> selectMap;
    /**
     * 0 while a list page is loading, 1 while a save is in flight; success and errorMsg branch on
     * it, so it must be set before the matching request starts.
     */
    private int loadtype;
    private DialogLoadingUtil dialogLoadingUtil;
    private CameraModel cameraModel;
    private String camera_itel;
    private String camera_id;
    /**
     * Snapshot of the ticked beans built at save time and sent back in the result once the save
     * succeeds.
     */
    private ArrayList<ProvideBean> selectlist;
    /**
     * While true, getView loads every row image; after the first item tap it loads only rows whose
     * picture changed.
     */
    private boolean isinit;
    public int limit = 10;
    public boolean isRefresh;
    public int start = 0;

    @Override
    public void initialize() {
        VersionActivityManager.getInstance().addActivity(this);
        TitleView titleView = new TitleView(this);
        titleView.getTitleContentTV().setText("关联商品");
        titleView.getRightBtn().setText("完成");

        isinit = true;

        Intent intent = getIntent();
        camera_itel = intent.getStringExtra("camera_itel");
        camera_id = intent.getStringExtra("camera_id");
        // The caller passes how many items are already related and the total is 5: no extra gives
        // 5, 2 gives 3, and 5 gives 0, so every tick is then refused because selectMap.size()
        // already equals maxsize.
        maxsize = intent.getIntExtra("size", 0);
        if (maxsize == 0)
            maxsize = 5;
        else
            maxsize = 5 - maxsize;

        cameraModel = new CameraModel(this, this);

        selectlist = new ArrayList<>();
        titleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving with nothing ticked only shows a toast, which also keeps the
                // trailing-comma cut below from running on an empty string.
                if (selectMap.size() == 0) {
                    T.s(RelevanceShopListActivity.this, "请选择需要关联的商品！");
                } else {
                    loadtype = 1;
                    dialogLoadingUtil = new DialogLoadingUtil(RelevanceShopListActivity.this,
                            R.style.MDialog_load, "正在保存");
                    dialogLoadingUtil.show();
                    String supply_ids = "";
                    selectlist.clear();
                    // Builds a comma-joined id list in HashMap iteration order, e.g. ids 3 and 7
                    // give "3,7," and then "3,7" after the last character is dropped.
                    for (Iterator<Integer> iter = selectMap.keySet().iterator(); iter.hasNext(); ) {
                        int key = iter.next();
                        ProvideBean value = selectMap.get(key);
                        supply_ids += value.getId() + ",";
                        selectlist.add(value);
                    }
                    supply_ids = supply_ids.substring(0, supply_ids.length() - 1);

                    cameraModel.relateCameraofsupply(camera_itel, camera_id, supply_ids);
                }
            }
        });

        selectMap = new HashMap<>();
        myAdapter = new MyAdapter();
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setOnRefreshListener(this, 0);

        // Triggers the list's refresh animation half a second after setup, on the UI thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listview.startRefresh();
            }
        }.sendEmptyMessageDelayed(0, 500);
        listview.setAdapter(myAdapter);

        provideModel = new ProvideModel(this, this);
        refresh();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProvideBean pb = (ProvideBean) parent.getAdapter().getItem(position);
                if (pb != null) {
                    // From here on getView reloads a picture only when a row shows a different
                    // one, so a toggle only redraws the check marks.
                    isinit = false;
                    int id2 = pb.getId();
                    if (selectMap.get(id2) == null) {
                        // Adding is refused once the cap is reached; removing is always allowed,
                        // so a full selection can still be changed.
                        if (selectMap.size() == maxsize) {
                            T.s(RelevanceShopListActivity.this, "最多可以关联" + maxsize + "个商品！");
                            return;
                        }
                        selectMap.put(id2, pb);
                    } else {
                        selectMap.remove(id2);
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void startListView() {
        if (isRefresh) {
            start = 0;
        }
    }

    /**
     * A refresh resets the page offset and also drops every tick, since the reloaded rows may
     * differ.
     */
    private void refresh() {
        isRefresh = true;
        if (selectMap != null)
            selectMap.clear();
        startListView();
        loadData(0);
    }

    /**
     * s is the row offset sent as a string with the page size; loadtype is reset so the reply is
     * handled as list data.
     */
    public void loadData(int s) {
        loadtype = 0;
        provideModel.getCameraSupplyList(s + "", limit + "");
    }

    /**
     * Stops the pull-to-refresh indicator 800 ms later, whether the load succeeded or failed.
     */
    private void reover() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listview.stopRefresh();
            }
        }.sendEmptyMessageDelayed(0, 800);
    }

    private class MyAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arrayList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup arg2) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_relevanceshoplist, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.iv_logon = (ImageView) convertView.findViewById(R.id.iv_logon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.xlnum = (TextView) convertView.findViewById(R.id.xlnum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProvideBean provideBean = arrayList.get(position);
            int id = provideBean.getId();
            if (selectMap.get(id) == null) {
                holder.iv.setImageResource(R.drawable.select_no);
            } else {
                holder.iv.setImageResource(R.drawable.select);
            }

            // Keeps only the first entry of a comma-separated photo list: "a.jpg,b.jpg" becomes
            // "a.jpg", and appending a comma first lets a single "a.jpg" survive the cut too.
            String path = provideBean.getSmall_photo_path();
            if (!TextUtils.isEmpty(path)) {
                path += ",";
                path = path.substring(0, path.indexOf(","));
            }

            // The holder remembers the path it last loaded, so a recycled row is reloaded when it
            // now shows a different item's picture.
            if (isinit || !holder.loaded || !TextUtils.equals(path, holder.path)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.provide_img_de);
                new LoadImageUtil().loadImg2(holder.iv_logon, path, drawable);
                holder.loaded = true;
                holder.path = path;
            }

            String title = provideBean.getTitle();
            if (!TextUtils.isEmpty(title))
                holder.name.setText(title);
            else
                holder.name.setText("");
            String pricerange = provideBean.getPricerange();
            if (!TextUtils.isEmpty(pricerange))
                holder.price.setText("" + pricerange);
            else
                holder.price.setText("");
            // The count is turned into a string, so this text is always set.
            String soldcount = provideBean.getSoldcount() + "";
            if (!TextUtils.isEmpty(soldcount))
                holder.xlnum.setText("销量" + soldcount + "件");

            return convertView;
        }

        private class ViewHolder {
            ImageView iv;
            ImageView iv_logon;
            TextView name;
            TextView price;
            TextView xlnum;
            boolean loaded;
            String path;
        }
    }

    @Override
    public void success(String jsonRsp) {
        // A save reply hands the ticked beans back to the caller with result code 200 and closes
        // the screen.
        if (loadtype == 1) {
            dialogLoadingUtil.dismiss();
            Intent intent = new Intent(this, RelevanceShopActivity.class);
            intent.putExtra("selectlist", selectlist);
            setResult(200, intent);
            finish();
        } else {
            if (isRefresh) {
                // After a refresh the next page starts at 10, the default limit; later pages
                // advance by limit, e.g. 10, 20, 30.
                start = 10;
            } else {
                start += limit;
            }
            reover();
            ArrayList<ProvideBean> arr = provideModel.analyzeJson2(jsonRsp, 0);
            if (arr != null) {
                // A refresh replaces the list, while a load-more appends to it; a null parse
                // leaves the list and the load-more setting as they were.
                if (isRefresh)
                    arrayList = arr;
                else
                    arrayList.addAll(arr);
                // A full page suggests more rows may exist, so pulling up to load more is enabled
                // only then.
                if (arr.size() >= limit)
                    listview.setPullLoadEnable(true);
                else
                    listview.setPullLoadEnable(false);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void errorMsg(String msg, int errorCode) {
        if (!TextUtils.isEmpty(msg)) {
            T.s(RelevanceShopListActivity.this, msg);
        }
        // The error path mirrors success: a failed save only closes the dialog and keeps the
        // screen, while a failed load stops the refresh indicator.
        if (loadtype == 1)
            dialogLoadingUtil.dismiss();
        else
            reover();
    }

    @Override
    public void onRefresh(int id) {
        refresh();
    }

    @Override
    public void onLoadMore(int id) {
        // Clearing isRefresh makes success append the page and advance start by limit.
        isRefresh = false;
        loadData(start);
    }
}
