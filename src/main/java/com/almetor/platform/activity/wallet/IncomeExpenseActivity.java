/*
 * Shows a paged list of income and expense records, filtered by record type and by a start time.
 * Every first-page query goes through IncomeExpenseModel.getIncomeExpense, and its reply arrives
 * at onBusinessResponse, which replaces dataList. onLoadMore instead calls the model's loadMore
 * with a separate listener that appends to dataList. The fields type, startTime and start together
 * make up each query, so every filter change resets start to 0 before asking for the first page
 * again. Replies and several requests are posted through Handlers with short delays, and the
 * list's pull-load switch is turned on only when a full page comes back.
 */
package com.almetor.platform.activity.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.IncomeExpenseInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.IncomeExpenseModel;
import com.almetor.platform.util.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 收支明细
 *
 */
@ActivityFeature(layout = R.layout.activity_income_expense)
public class IncomeExpenseActivity extends MBaseActivity implements IBusinessResponseListener<ArrayList<IncomeExpenseInfo>>, MasterListView.OnRefreshListener {

    @ViewInject(R.id.listView)
    private MyListView listView;
    @ViewInject(R.id.income_expense_sel_all_txt)
    private TextView allTxt;
    @ViewInject(R.id.income_expense_sel_week_txt)
    private TextView weekTxt;
    @ViewInject(R.id.income_expense_sel_month_txt)
    private TextView monthTxt;
    @ViewInject(R.id.income_expense_sel_time_txt)
    private TextView timeTxt;

    /**
     * Rows shown by the adapter; it stays null until the first non-null reply, and until then the
     * adapter reports zero rows.
     */
    private ArrayList<IncomeExpenseInfo> dataList;
    private IncomeExpenseAdapter adapter;

    private IncomeExpenseModel incomeExpenseModel;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 默认为0(所有)
    private int type = 0;
    /**
     * Page index for paging. First-page queries send it as the offset, always 0 there, while
     * onLoadMore sends start * 10, so after two extra loads start is 2 and the offset sent is
     * "20".
     */
    private int start = 0;
    /**
     * Page size used to decide whether more rows may exist; a reply with at least this many rows
     * turns pull-load on, while the requests themselves pass the literal "10".
     */
    private final int limit = 10;
    // 设置起始时间
    private String startTime = "1900-01-01 00:00:00";

    /**
     * Both pull gestures start disabled. The first query is posted 500 ms later, with the refresh
     * indicator started by hand, and its reply comes back through onBusinessResponse because this
     * activity registers itself as the model's listener.
     */
    @Override
    public void initialize() {
        adapter = new IncomeExpenseAdapter();

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this, 0);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        incomeExpenseModel = new IncomeExpenseModel(context);
        incomeExpenseModel.addBusinessResponseListener(this);

        new Handler() {
            public void handleMessage(android.os.Message msg) {
                listView.startRefresh();
                // 手动刷新齿轮状态设置
                listView.saveRefreshStrTime();
                // 网络请求
                incomeExpenseModel.getIncomeExpense(type + "", startTime, DateUtil.getKnow(), start + "", "10");
            }

            ;
        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void release() {

    }

    /**
     * Receives replies to every getIncomeExpense call, whether from startup, a filter or a pull
     * refresh. After an 800 ms delay it re-enables the three filter labels that the week and month
     * branches disable, and it stops the refresh indicator.
     */
    @Override
    public void onBusinessResponse(final ArrayList<IncomeExpenseInfo> result) {
        new Handler() {

            public void handleMessage(android.os.Message msg) {
                monthTxt.setEnabled(true);
                allTxt.setEnabled(true);
                weekTxt.setEnabled(true);
                listView.stopRefresh();
                // A null result leaves the previous list on screen. Any other page, even an empty
                // one, replaces the list.
                if (result != null) {
                    dataList = result;

                    // A full page, for example 10 rows, allows loading more; a page of 7 rows
                    // means the end was reached, so pull-load is turned off.
                    if (result.size() >= limit) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                ;
            }
        }.sendEmptyMessageDelayed(0, 800);

    }

    // 位置跟着item的点击事件变化
    private int current = -1;

    @OnClick({R.id.income_expense_sel_all_txt, R.id.income_expense_sel_all_layout, R.id.income_expense_sel_time_txt,
            R.id.income_expense_sel_time_layout, R.id.income_expense_sel_month_layout, R.id.income_expense_sel_month_txt,
            R.id.income_expense_sel_week_layout, R.id.income_expense_sel_week_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            // 所有
            case R.id.income_expense_sel_all_txt:
            case R.id.income_expense_sel_all_layout:
                // While a week or month query is pending this label is disabled, so the type
                // dialog cannot start a second overlapping query.
                if (!allTxt.isEnabled()) break;
                allTxt.setTextColor(getResources().getColor(R.color.a339aff));
                weekTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                monthTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                timeTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("选择类型")
                        .setItems(new String[]{"全部", "收入", "支出"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Each choice sets type, resets paging to 0 and queries again with
                                // the current startTime, so the type filter combines with any week
                                // or month range already chosen.
                                switch (which) {
                                    case 0:
                                        type = 0;
                                        allTxt.setText("全部");
                                        dialog.dismiss();
                                        start = 0;
                                        incomeExpenseModel.getIncomeExpense(type + "", startTime, DateUtil.getKnow(), start + "", "10");
                                        ;
                                        break;
                                    case 1:
                                        type = 1;
                                        allTxt.setText("收入");
                                        dialog.dismiss();
                                        start = 0;
                                        incomeExpenseModel.getIncomeExpense(type + "", startTime, DateUtil.getKnow(), start + "", "10");
                                        break;
                                    case 2:
                                        type = 2;
                                        allTxt.setText("支出");
                                        dialog.dismiss();
                                        start = 0;
                                        incomeExpenseModel.getIncomeExpense(type + "", startTime, DateUtil.getKnow(), start + "", "10");
                                        break;
                                }
                            }
                        })
                        .create();
                dialog.show();
                break;
            // 周
            case R.id.income_expense_sel_week_layout:
            case R.id.income_expense_sel_week_txt:
                // current stops a repeated tap on the active range from querying again, and
                // disabling the labels blocks the other filters until onBusinessResponse
                // re-enables them. Only the week and month branches change current.
                if (current != 1 && weekTxt.isEnabled()) {
                    current = 1;
                    listView.setSelection(1);
                    allTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                    weekTxt.setTextColor(getResources().getColor(R.color.a339aff));
                    monthTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                    timeTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                    startTime = DateUtil.getRecentlyByWeekDate();
                    listView.startRefresh();
                    monthTxt.setEnabled(false);
                    allTxt.setEnabled(false);
                    weekTxt.setEnabled(false);
                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            listView.saveRefreshStrTime();
                            start = 0;
                            incomeExpenseModel.getIncomeExpense(type + "", startTime, DateUtil.getKnow(), start + "", "10");
                            ;
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                }
                break;
            // 月
            case R.id.income_expense_sel_month_layout:
            case R.id.income_expense_sel_month_txt:
                if (current != 2 && monthTxt.isEnabled()) {
                    current = 2;
                    // Same flow as the week branch, only with the start time that
                    // DateUtil.getRecentlyByMonthDate returns.
                    listView.setSelection(1);
                    allTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                    weekTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                    monthTxt.setTextColor(getResources().getColor(R.color.a339aff));
                    timeTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                    startTime = DateUtil.getRecentlyByMonthDate();
                    listView.startRefresh();
                    monthTxt.setEnabled(false);
                    allTxt.setEnabled(false);
                    weekTxt.setEnabled(false);
                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            listView.saveRefreshStrTime();
                            start = 0;
                            incomeExpenseModel.getIncomeExpense(type + "", startTime, DateUtil.getKnow(), start + "", "10");
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                }
                break;
            // 时间选择
            case R.id.income_expense_sel_time_txt:
            // This branch only recolours the labels; it changes no query field and sends no
            // request.
            case R.id.income_expense_sel_time_layout:
                allTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                weekTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                monthTxt.setTextColor(getResources().getColor(R.color.a6a6b6d));
                timeTxt.setTextColor(getResources().getColor(R.color.a339aff));
                break;
        }
    }

    /**
     * Binds dataList rows to item_income_expense views, reusing recycled views through a
     * ViewHolder stored as the view's tag.
     */
    class IncomeExpenseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IncomeExpenseInfo info = dataList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_income_expense, null);
                ViewUtil.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.typeTxt.setText(info.getName());
            // Type 1 shows the amount in green and type 2 in red.
            if (info.getType() == 1) {
                holder.optMoneyTxt.setTextColor(getResources().getColor(R.color.m_green));
            } else if (info.getType() == 2) {
                holder.optMoneyTxt.setTextColor(getResources().getColor(R.color.red_new));
            }
            holder.optMoneyTxt.setText("￥ " + info.getMoney());
            holder.timeTxt.setText(info.getDate());

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.income_expense_type_txt)
            TextView typeTxt;
            @ViewInject(R.id.income_expense_time_txt)
            TextView timeTxt;
            @ViewInject(R.id.income_expense_balance_txt)
            TextView balanceTxt;
            @ViewInject(R.id.income_expense_optMoney_txt)
            TextView optMoneyTxt;
        }
    }

    @OnClick(R.id.head_back_lyt)
    public void onBack(View view) {
        animFinish();
    }

    @Override
    public void onKeydown() {
        animFinish();
    }

    // 下拉刷新,返回
    @Override
    public void onRefresh(int id) {
        // A pull refresh goes back to page 0 and disables pull refresh while its request is out;
        // the reply is handled by onBusinessResponse.
        listView.startRotateProgress();
        new Handler() {
            public void handleMessage(android.os.Message msg) {
                start = 0;
                listView.setPullRefreshEnable(false);
                incomeExpenseModel.getIncomeExpense(type + "", startTime, DateUtil.getKnow(), start + "", "10");
            }

            ;
        }.sendEmptyMessageDelayed(0, 500);
    }

    // 底部刷新控件获取
    @Override
    public void onLoadMore(int id) {
        // start moves to the next page before the request is sent, and both pulls are disabled so
        // a second request cannot overlap this one.
        start++;
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        incomeExpenseModel.loadMore(loadMoreResponseListener, type + "", startTime, DateUtil.getKnow(), start * 10 + "", "10");
    }

    //数据返回
    private IBusinessResponseListener<ArrayList<IncomeExpenseInfo>> loadMoreResponseListener = new IBusinessResponseListener<ArrayList<IncomeExpenseInfo>>() {
        // Appends a load-more page to dataList, which must already hold an earlier page. This
        // listener is the only place that turns pull refresh back on.
        @Override
        public void onBusinessResponse(final ArrayList<IncomeExpenseInfo> result) {
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    listView.setPullRefreshEnable(true);
                    // A null or empty result keeps the list. In both cases pull load stays off,
                    // as onLoadMore left it.
                    if (result != null) {
                        if (result.size() > 0) {
                            if (result.size() >= limit) {
                                dataList.addAll(result);
                                listView.setPullLoadEnable(true);
                            } else {
                                dataList.addAll(result);
                                listView.setPullLoadEnable(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null reply steps start back so the next load-more asks for the same
                        // offset again; for example start goes from 2 back to 1, and the next load
                        // sends "20" again.
                        start--;
                        adapter.notifyDataSetChanged();
                    }
                }
            }.sendEmptyMessageDelayed(0, 800);


        }
    };
}
