/*
 * Shows the reviews of one supply item in two tabs, status 1 and status 3, and each tab has its
 * own list view, adapter, loaded list, page offset and refresh flag. A tab click sets
 * appraisestatus, and setPl swaps the visible list, loading it once if it holds no data yet. Both
 * refresh and onLoadMore go through loadData, which sends a paged request tagged with the selected
 * tab's status. When the reply arrives, requestStatus is set before success or errorMsg runs, and
 * those methods use it to pick the tab whose offset, list and indicators they update.
 */
package com.almetor.platform.activity.provide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.AppraiseListEntity;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.almetor.platform.widget.image.UploadMoreImg;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ActivityFeature(layout = R.layout.activity_providedetailedmoreevaluation)
public class ProvideDetailedMoreEvaluationActivity extends BaseFragmentActivity implements View.OnClickListener, MasterListView.OnRefreshListener, IRequestBasetListener {
    /**
     * The selected tab, either 1 or 3; it is also sent as the status parameter of every request.
     */
    private int appraisestatus = 1;
    @ViewInject(R.id.haop_listview)
    private MyListView haop_listview;
    @ViewInject(R.id.huaip_listview)
    private MyListView huaip_listview;
    private ArrayList<AppraiseListEntity> arrayList;
    /**
     * Next offset to request for tab 1 and tab 3; startListView and startListView2 reset them to
     * 0, and success moves them forward.
     */
    private int start, start2;
    private String supply_id;
    @ViewInject(R.id.tv_hp)
    private TextView tv_hp;
    @ViewInject(R.id.tv_cp)
    private TextView tv_cp;
    private int limit = 20;
    private int limit2 = 20;
    @ViewInject(R.id.iv_hp_lin)
    private ImageView iv_hp_lin;
    @ViewInject(R.id.iv_cp_lin)
    private ImageView iv_cp_lin;
    private ArrayList<AppraiseListEntity> arrayList2;
    private ProvideModel provideModel;
    private MyAdapter myAdapter, myAdapter2;
    /**
     * True while the last request for that tab was a refresh, false after a load-more; success
     * uses it to choose between replacing and appending.
     */
    private boolean isRefresh, isRefresh2;
    /**
     * Status of the tab that the latest answered request was sent for; the listener in loadData
     * writes it just before forwarding to success or errorMsg.
     */
    private int requestStatus = 1;

    @Override
    public void initialize() {
        VersionActivityManager.getInstance().addActivity(this);
        myAdapter = new MyAdapter();
        myAdapter2 = new MyAdapter();
        findViewById(R.id.lin_hp).setOnClickListener(this);
        findViewById(R.id.lin_cp).setOnClickListener(this);

        haop_listview.setPullRefreshEnable(true);
        // Load-more starts off, and only success switches it on, once a full page has arrived.
        haop_listview.setPullLoadEnable(false);
        // Both lists register with id 0; onRefresh ignores the id and refreshes whichever tab is
        // selected.
        haop_listview.setOnRefreshListener(this, 0);
        haop_listview.setAdapter(myAdapter);

        huaip_listview.setPullRefreshEnable(true);
        huaip_listview.setPullLoadEnable(false);
        huaip_listview.setOnRefreshListener(this, 0);
        huaip_listview.setAdapter(myAdapter2);

        supply_id = getIntent().getStringExtra("supply_id");
        // success uses this model only to parse replies, because each request goes through a model
        // created in loadData.
        provideModel = new ProvideModel(this, this);
        String appraise_count = getIntent().getStringExtra("appraise_count");
        TitleView tv = new TitleView(this);
        // The extra is concatenated as is, so if it is missing the title reads "null".
        tv.getTitleContentTV().setText("累计评论(" + appraise_count + ")");
        // The first load is for tab 1, since appraisestatus starts at 1.
        refresh();
    }

    private void setPl() {
        if (appraisestatus == 1) {
            tv_hp.setTextColor(getResources().getColor(R.color.red));
            tv_cp.setTextColor(getResources().getColor(R.color.base_text));
            iv_cp_lin.setVisibility(View.GONE);
            iv_hp_lin.setVisibility(View.VISIBLE);
            huaip_listview.setVisibility(View.GONE);
            haop_listview.setVisibility(View.VISIBLE);
            // A tab is fetched only while its list is still null, so switching back to a loaded
            // tab shows the rows it already has.
            if (arrayList == null)
                refresh();
        } else {
            tv_hp.setTextColor(getResources().getColor(R.color.base_text));
            tv_cp.setTextColor(getResources().getColor(R.color.red));
            iv_cp_lin.setVisibility(View.VISIBLE);
            iv_hp_lin.setVisibility(View.GONE);
            huaip_listview.setVisibility(View.VISIBLE);
            haop_listview.setVisibility(View.GONE);
            if (arrayList2 == null)
                refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lin_hp:
            // A click on the tab already shown does nothing and sends no request.
            if (appraisestatus != 1) {
                appraisestatus = 1;
                setPl();
            }
            break;
        case R.id.lin_cp:
            if (appraisestatus != 3) {
                appraisestatus = 3;
                setPl();
            }
            break;
        }
    }

    @Override
    public void onRefresh(int id) {
        Log.i("test", id + "{");
        refresh();
    }

    /**
     * Marks the selected tab as refreshing, resets its offset, starts its spinner, then asks for
     * offset 0.
     */
    private void refresh() {
        if (appraisestatus == 1) {
            isRefresh = true;
            startListView();
        } else {
            isRefresh2 = true;
            startListView2();
        }
        loadData(0);
    }

    public void startListView() {
        if (isRefresh) {
            start = 0;
            // The spinner start is posted to the current thread's looper, so it runs after this
            // call returns rather than inside it.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    haop_listview.startRefresh();
                }
            }.sendEmptyMessage(1);
        }
    }

    public void startListView2() {
        if (isRefresh2) {
            start2 = 0;
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    huaip_listview.startRefresh();
                }
            }.sendEmptyMessage(1);
        }
    }

    @Override
    public void onLoadMore(int id) {
        Log.i("test", id + "{");
        // Clearing the flag makes success append the next page and add the limit to the offset
        // rather than reset it.
        if (appraisestatus == 1) {
            isRefresh = false;
            loadData(start);
        } else {
            isRefresh2 = false;
            loadData(start2);
        }
    }

    public void loadData(int start) {
        // The status is captured at send time, so a reply that arrives after the user has switched
        // tabs is still filed under the tab that asked for it.
        final int status = appraisestatus;
        // Each request has its own listener, so its reply is filed under the tab it was sent for.
        ProvideModel requestModel = new ProvideModel(this, new IRequestBasetListener() {
            @Override
            public void success(String msg) {
                requestStatus = status;
                ProvideDetailedMoreEvaluationActivity.this.success(msg);
            }

            @Override
            public void errorMsg(String msg, int code) {
                requestStatus = status;
                ProvideDetailedMoreEvaluationActivity.this.errorMsg(msg, code);
            }
        });
        if (provideModel == null) {
        }
        // Offset, page size and tab status are sent as strings; tab 1 uses limit and tab 3 uses
        // limit2, and both are 20.
        if (appraisestatus == 1) {
            requestModel.getAppraise(supply_id, start + "", limit + "", appraisestatus + "");
        } else {
            requestModel.getAppraise(supply_id, start + "", limit2 + "", appraisestatus + "");
        }
    }

    /**
     * Stops the indicators of the tab the answered request was made for, on both success and error.
     */
    private void reover() {
        // The status is read now, before the posted message runs, so a later reply that changes
        // requestStatus cannot redirect this stop.
        final int status = requestStatus;
        new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (status == 1) {
                    haop_listview.stopRefresh();
                    haop_listview.stopLoadMore();
                } else {
                    huaip_listview.stopRefresh();
                    huaip_listview.stopLoadMore();
                }
            }

        }.sendEmptyMessage(0);
    }

    /**
     * Both pages share this callback, and a reply is filed under the tab its request was made
     * for. The next offset is one page past the last
     * request: a refresh sets it to 20, and each load-more adds 20 (40, 60, ...).
     */
    @Override
    public void success(String result) {
        // requestStatus picks the tab, but the replace-or-append choice comes from that tab's own
        // isRefresh, set by the last refresh or load-more on it.
        if (requestStatus == 1) {
            if (isRefresh) {
                // The offset moves before the reply is parsed, so it advances even when parsing
                // returns null and the list stays unchanged. For example, a refresh sets it to 20,
                // a load-more then sends 20, and that reply moves it to 40.
                start = limit;
            } else {
                start += limit;
            }
            reover();
            ArrayList<AppraiseListEntity> arr = provideModel.getAppraiseListEntity2(result);
            if (arr != null) {
                if (isRefresh) {
                    arrayList = arr;
                } else {
                    // Appending happens only after a load-more, and load-more is switched on only
                    // after a page has been stored, so the list already exists here.
                    arrayList.addAll(arr);
                }
                // A page of 20 or more means there may be more rows, while a shorter page turns
                // load-more off; an empty page on refresh empties the list and disables load-more.
                if (arr.size() >= limit) {
                    haop_listview.setPullLoadEnable(true);
                } else {
                    haop_listview.setPullLoadEnable(false);
                }

                myAdapter.notifyDataSetChanged();
            }
        } else {
            if (isRefresh2) {
                start2 = limit2;
            } else {
                start2 += limit2;
            }
            reover();
            ArrayList<AppraiseListEntity> arr = provideModel.getAppraiseListEntity2(result);
            if (arr != null) {
                if (isRefresh2) {
                    arrayList2 = arr;
                } else {
                    arrayList2.addAll(arr);
                }
                if (arr.size() >= limit2) {
                    huaip_listview.setPullLoadEnable(true);
                } else {
                    huaip_listview.setPullLoadEnable(false);
                }
                myAdapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void errorMsg(String errorMsg, int errorType) {
        // An empty message shows no toast, but the indicators are still stopped.
        if (!TextUtils.isEmpty(errorMsg)) {
            T.s(this, errorMsg);
        }
        reover();
    }

    /**
     * One adapter class serves both lists, and its row data comes from the shared activity fields.
     */
    private class MyAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            int i = 0;
            // The list is chosen by the selected tab, not by the adapter instance, so both
            // adapters report the same data at any moment; a null list gives zero rows, so an
            // unloaded tab shows as empty.
            if (appraisestatus == 1) {
                if (arrayList != null) {
                    i = arrayList.size();
                }
            } else {
                if (arrayList2 != null) {
                    i = arrayList2.size();
                }
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity, and both getItem and getItemId do so.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views are cached in its tag, and a recycled row
            // reuses that cache instead of searching its views again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.base_appraise_listview, null);
                holder = new ViewHolder();
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_xinghao = (TextView) convertView.findViewById(R.id.tv_xinghao);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.isloadimg = (LinearLayout) convertView.findViewById(R.id.isloadimg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            /** description(评论内容),createdate(评论时间),nick_name(用户昵称) **/
            AppraiseListEntity al;
            if (appraisestatus == 1) {
                al = arrayList.get(position);
            } else {
                al = arrayList2.get(position);
            }
            String description = al.getDescription();
            if (TextUtils.isEmpty(description)) {
                description = "";
            }
            holder.tv_content.setText(description);
            
            String nick_name = al.getNick_name();
            // Anonymous reviews keep only the first and last character with "**" between them:
            // "Alice" becomes "A**e", "A" becomes "A**", and an empty or null name becomes "**".
            if (al.getAnonymous().equals("1")) {
                if (TextUtils.isEmpty(nick_name)) {
                    nick_name = "";
                }
                int length = nick_name.length();
                if (length <= 1) {
                    nick_name = nick_name + "**";
                } else {
                    nick_name = nick_name.substring(0, 1) + "**" + nick_name.substring(length-1, length);
                }
            }
            holder.tv_nickname.setText(nick_name);
            

            String createdate = al.getCreatedate();
            createdate = DateUtil.getChangeTime(createdate);
            holder.tv_time.setText(createdate);
            String imageurl = al.getImageurl();
            // With no image the image strip is hidden; otherwise UploadMoreImg is given the strip
            // and the image value to fill it.
            if (TextUtils.isEmpty(imageurl)) {
                holder.isloadimg.setVisibility(View.GONE);
            } else {
                new UploadMoreImg(ProvideDetailedMoreEvaluationActivity.this, holder.isloadimg).showFileImg(imageurl);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_content;
            TextView tv_xinghao;
            TextView tv_nickname;
            TextView tv_time;
            LinearLayout isloadimg;
        }
    }
}
