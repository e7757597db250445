/*
 * Shows the user's own published supply listings in a pull-to-refresh list and lets each row be
 * opened, edited, recommended or unrecommended, given or cleared a discount, or deleted. Every
 * server call goes through one ProvideModel, which answers through this activity's success or
 * errorMsg; the type field, set just before each call, tells those callbacks which action replied.
 * Row actions store the row index in present_position, and sometimes the new value in the
 * present__ fields, so the callback can patch arrayList in place and redraw through
 * notifyDataSetChanged. Paging keeps the next offset in start, which moves on by limit for each
 * page loaded.
 */
package com.almetor.platform.activity.provide.mypublish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.activity.publish.PublishProvideActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.DialogUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我发布的供应
 */
@ActivityFeature(layout = R.layout.activity_myprovide)
public class MyProvideActivity extends BaseFragmentActivity implements OnClickListener,
        MasterListView.OnRefreshListener, IRequestBasetListener {
    @ViewInject(R.id.listview)
    private MyListView listview;

    /**
     * Backing rows for the adapter; list loads replace or extend it, and row actions edit or
     * remove entries by position.
     */
    private ArrayList<ProvideBean> arrayList;

    private MyAdapter myAdapter;

    private ProvideModel provideModel;

    /**
     * Page size sent with each list request; a reply this long or longer turns load-more on.
     */
    public int limit = 20;

    /**
     * Offset for the next load-more request: reset to 0 on refresh, set to limit once the first
     * page arrives, then increased by limit per later page, e.g. 0, 20, 40.
     */
    public int start = 0;

    // 是否为刷新
    public boolean isRefresh;

    // 记录点击的位置
    private int present_position;

    /**
     * New recommend flag, 0 or 1, sent by the last recommend tap and copied into the row when that
     * request succeeds.
     */
    private int present__isrecommend;

    private String present__discounts;

    // type 0初始化，1推荐，2设置促销，3取消促销，4删除供应信息
    private int type;

    /**
     * Loading dialog for the current action; each action builds a new one, and the callbacks
     * dismiss whichever one is held here.
     */
    private DialogLoadingUtil dialogLoadingUtil;

    @Override
    public void initialize() {
        VersionActivityManager.getInstance().addActivity(this);

        TitleView title = new TitleView(this);
        title.getTitleContentTV().setText("我发布的供应");
        Button button = title.getRightBtn();
        button.setText("删除管理");
        button.setOnClickListener(this);
        provideModel = new ProvideModel(this, this);
        myAdapter = new MyAdapter();
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setOnRefreshListener(this, 0);
        // Posts a delayed message so startRefresh runs 500 ms after initialize rather than inside
        // it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listview.startRefresh();
            }

        }.sendEmptyMessageDelayed(0, 500);
        // The adapter is attached before arrayList is created; getCount treats a null list as
        // empty, so an early layout pass draws no rows.
        listview.setAdapter(myAdapter);
        arrayList = new ArrayList<ProvideBean>();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
                case R.id.rightBtn: // 删除管理
                // Request code 1; onActivityResult only hands the result to the superclass, and
                // the list is reloaded instead by refresh in onResume when this screen comes back.
                startActivityForResult(new Intent(this, RemoveManageProvideActivity.class), 1);
                break;
            default:
                break;
        }
    }

    /**
     * Binds each ProvideBean in arrayList to a listview_myprovide row and wires the row's buttons,
     * which look the row up again by position when clicked.
     */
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
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its views in a ViewHolder only when no recycled view is
            // given; otherwise the holder comes from the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_myprovide, null);
                holder = new ViewHolder();
                holder.tv_provide_title = (TextView) convertView
                        .findViewById(R.id.tv_provide_title);
                holder.tv_provide_price = (TextView) convertView
                        .findViewById(R.id.tv_provide_price);
                holder.tv_provide_time = (TextView) convertView
                        .findViewById(R.id.tv_provide_time);
                holder.tv_provide_address = (TextView) convertView
                        .findViewById(R.id.tv_provide_address);
                holder.tv_tuij = (TextView) convertView.findViewById(R.id.tv_tuij);
                holder.tv_setcuxiao = (TextView) convertView.findViewById(R.id.tv_setcuxiao);
                holder.tv_provide_img = (ImageView) convertView
                        .findViewById(R.id.tv_provide_img);
                holder.list_id = (LinearLayout) convertView.findViewById(R.id.list_id);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_Update = (TextView) convertView.findViewById(R.id.tv_Update);
                holder.tv_provide_piece = (TextView) convertView
                        .findViewById(R.id.tv_provide_piece);
                holder.tv_provide_dispa = (TextView) convertView
                        .findViewById(R.id.tv_provide_dispa);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProvideBean provideBean = arrayList.get(position);

            String title = provideBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                holder.tv_provide_title.setText(title);
            } else {
                holder.tv_provide_title.setText("");
            }
            // The count is turned into text by concatenation, e.g. 12 becomes "12", before
            // StringFormatUtil formats it.
            String soldcount = provideBean.getSoldcount() + "";
            if (!TextUtils.isEmpty(soldcount)) {
                holder.tv_provide_piece.setText("已售"
                        + StringFormatUtil.showSoldcount(soldcount) + "件");
            } else {
                holder.tv_provide_piece.setText("已售0件");
            }
            String discountsrange = provideBean.getDiscountsrange();
            String pricerange = provideBean.getPricerange();

            int isdiscounts = provideBean.getIsdiscounts();

            // Rows with isdiscounts 1 show the discounted range as the main price; all others show
            // the normal price range.
            if (isdiscounts == 1) {
                if (!TextUtils.isEmpty(discountsrange)) {
                    holder.tv_provide_price.setText(StringFormatUtil
                            .showDiscountsrange(discountsrange));
                }
            } else {
                if (!TextUtils.isEmpty(pricerange)) {
                    holder.tv_provide_price.setText(StringFormatUtil
                            .showDiscountsrange(pricerange));
                }
            }

            // With a discount active and a normal range known, the normal range is also shown
            // struck through beside the discounted price.
            if (!TextUtils.isEmpty(pricerange) && isdiscounts == 1) {
                // The flag stays on a recycled view, but the else branch hides that view.
                holder.tv_provide_dispa.getPaint().setFlags(holder.tv_provide_dispa.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                holder.tv_provide_dispa.setText(StringFormatUtil.showDiscountsrange(pricerange));
                holder.tv_provide_dispa.setVisibility(View.VISIBLE);
            } else {
                holder.tv_provide_dispa.setVisibility(View.GONE);
            }
            String updatetime = provideBean.getUpdatetime();
            if (!TextUtils.isEmpty(updatetime)) {

                holder.tv_provide_time.setText("发布于 " + DateUtil.getChangeTime(updatetime));
            } else {
                holder.tv_provide_time.setText("发布于刚刚");
            }
            String area_name = provideBean.getArea_name();
            if (!TextUtils.isEmpty(area_name)) {
                // Area names longer than 7 characters are cut to their first 7; shorter names are
                // shown whole.
                if (area_name.length() > 7) {
                    area_name = area_name.substring(0, 7);
                }
                holder.tv_provide_address.setText(area_name);
            } else {
                holder.tv_provide_address.setText("");
            }
            String path = provideBean.getSmall_photo_path();

            // Keeps only the first entry of a comma-separated path list: the added comma
            // guarantees indexOf finds one, so "a.jpg,b.jpg" becomes "a.jpg" and a lone "a.jpg"
            // stays "a.jpg".
            if (!TextUtils.isEmpty(path)) {
                path = path + ",";
                path = path.substring(0, path.indexOf(","));
            }
            // The placeholder drawable goes to loadImg2 together with the path, which may still be
            // empty or null at this point.
            Drawable d = context.getResources().getDrawable(R.drawable.provide_img_de);
            new LoadImageUtil().loadImg2(holder.tv_provide_img, path, d);

            // Listeners are set again on every bind so a recycled row acts on its new position;
            // each one reads arrayList at click time rather than using the bean fetched above.
            holder.list_id.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyProvideActivity.this,
                            ProvideDetailedActivity.class);
                    intent.putExtra("goodsId", arrayList.get(position).getId());
                    startActivity(intent);
                }
            });
            // 修改发布

            holder.tv_Update.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(MyProvideActivity.this,
                            PublishProvideActivity.class);
                    intent.putExtra("goodsId", arrayList.get(position).getId());
                    intent.putExtra("gototype", 1);
                    startActivity(intent);
                }
            });
            // 推荐
            if (provideBean.getIsrecommend() == 1) {
                // Recommended rows show 已推荐 in red; all others show 推荐 in gray.
                holder.tv_tuij.setText("已推荐");
                holder.tv_tuij.setBackgroundResource(R.drawable.red_empty_shape_per);
                holder.tv_tuij.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.tv_tuij.setText("推荐");
                holder.tv_tuij.setBackgroundResource(R.drawable.gray_shape_per);
                holder.tv_tuij.setTextColor(getResources().getColor(R.color.city_01));
            }
            holder.tv_tuij.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the opposite of the row's current flag: 1 becomes 0 and any other
                    // value becomes 1. The row changes locally only after success runs with type
                    // 1.
                    ProvideBean b = arrayList.get(position);
                    int isrecommend = b.getIsrecommend();
                    type = 1;
                    if (isrecommend == 1) {
                        isrecommend = 0;
                    } else {
                        isrecommend = 1;
                    }
                    // Position and new flag are saved before the request so success can patch this
                    // exact row.
                    present_position = position;
                    present__isrecommend = isrecommend;

                    dialogLoadingUtil = new DialogLoadingUtil(MyProvideActivity.this,
                            R.style.MDialog_load,
                            "正在保存");
                    dialogLoadingUtil.show();
                    provideModel.setProvideIsrecommend(b.getId() + "", isrecommend
                            + "");
                }
            });
            holder.tv_setcuxiao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved before the dialog opens so the type 2 and type 3 branches of success
                    // know which row to patch.
                    present_position = position;
                    ProvideBean b = arrayList.get(position);
                    showSetDiscount(b);
                }
            });

            holder.tv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request starts only when the dialog is confirmed, so
                    // present_position is already set by the time it runs.
                    showDeleteShop(arrayList.get(position).getId() + "");
                    present_position = position;
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tv_provide_title;
            TextView tv_provide_price;
            TextView tv_provide_time;
            TextView tv_provide_address;
            ImageView tv_provide_img;
            TextView tv_tuij;
            TextView tv_setcuxiao;
            TextView tv_delete;
            TextView tv_Update;
            LinearLayout list_id;
            TextView tv_provide_piece;
            TextView tv_provide_dispa;
        }

        /*******************
         * 删除菜单
         *******************/
        private void showDeleteShop(final String supply_id) {
            // The button passed as positive is labelled 取消 and only closes the dialog; the delete
            // runs from the negative button labelled 确定.
            DialogUtil.Builder builder = new DialogUtil.Builder(
                    context);
            DialogUtil mAlertDialog = builder
                    .setMessage("您确定删除该商品吗？")
                    .setTitle("删除提示")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialogLoadingUtil = new DialogLoadingUtil(MyProvideActivity.this,
                                    R.style.MDialog_load,
                                    "正在删除");
                            dialogLoadingUtil.show();
                            // Type 4 makes success remove the row at present_position and move
                            // start back by one.
                            type = 4;
                            provideModel.deleteprovide(supply_id + "", "1");
                        }
                    }).create();

            // Not cancelable, so the dialog closes only through one of its two buttons.
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
        }

        /**
         * Custom dialog with three exits: clear the row's discount, submit a new discount, or
         * close without any request.
         */
        private void showSetDiscount(final ProvideBean pb) {
            final Dialog dia = new Dialog(MyProvideActivity.this, R.style.versinonDialog);
            LayoutInflater inflater = LayoutInflater.from(MyProvideActivity.this);

            View view = inflater
                    .inflate(R.layout.dilog_relevanceshop, null);
            dia.setCancelable(false);

            dia.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Clear-discount button: sends flag "0" along with the row's current discounts value,
            // and success under type 3 only resets isdiscounts on the row.
            view.findViewById(R.id.dialog_sercx).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dia.dismiss();
                    dialogLoadingUtil = new DialogLoadingUtil(MyProvideActivity.this,
                            R.style.MDialog_load,
                            "正在保存");
                    dialogLoadingUtil.show();
                    type = 3;
                    provideModel.setProvideDiscount(pb.getId() + "", "0", pb.getDiscounts());
                }
            });
            final EditText et_content = (EditText) view.findViewById(R.id.et_content);
            // Prefills the field with the current discount only when the row already has one
            // active.
            if (pb.getIsdiscounts() == 1) {
                String discounts = pb.getDiscounts();
                if (!TextUtils.isEmpty(discounts)) {
                    et_content.setText(discounts);
                }
            }
            et_content.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Checks the text after each edit: a leading dot such as ".5" empties the
                    // field, other text that Double.parseDouble rejects only shows a toast, and
                    // empty or "0" is skipped.
                    String nustr = et_content.getText().toString().trim();
                    if (!nustr.equals("0") && !TextUtils.isEmpty(nustr)) {
                        if (nustr.substring(0, 1).equals(".")) {
                            T.s(MyProvideActivity.this,
                                    "只能够输入整数或者小数");
                            et_content.setText("");
                        } else {
                            try {
                                Double.parseDouble(nustr);

                            } catch (Exception e) {
                                T.s(MyProvideActivity.this,
                                        "只能够输入整数或者小数");
                            }
                        }
                    }
                }
            });

            view.findViewById(R.id.dialog_camer_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit accepts only numbers from 1 to 9.9 inclusive, in 折 units: 8.5 passes,
                    // while 0.5 and 10 each get a toast and the dialog stays open.
                    String content = et_content.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        T.s(context, "折扣价不能够为空！");
                    } else {
                        double dis;
                        try {
                            dis = Double.parseDouble(content);
                        } catch (Exception e) {
                            T.s(MyProvideActivity.this,
                                    "只能够输入整数或者小数");
                            return;
                        }
                        if (dis < 1) {
                            T.s(MyProvideActivity.this,
                                    "输入的折扣不得小于1折");
                        } else if (dis > 9.9) {
                            T.s(MyProvideActivity.this,
                                    "输入的折扣不得大于9.9折");
                        } else {
                            dia.dismiss();
                            present__discounts = content;

                            dialogLoadingUtil = new DialogLoadingUtil(
                                    MyProvideActivity.this,
                                    R.style.MDialog_load,
                                    "正在保存");
                            dialogLoadingUtil.show();
                            type = 2;
                            // Flag "1" turns the discount on with the entered text; success under
                            // type 2 copies the new ranges and flags from the reply into the row.
                            provideModel.setProvideDiscount(pb.getId() + "", "1", content);
                        }
                    }
                }
            });
            view.findViewById(R.id.dialog_camer_nook).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dia.dismiss();
                }
            });
            dia.show();
        }

    }

    /**
     * Handles each ProvideModel reply by branching on type, which the last request set. For a list
     * load, start is advanced and the refresh indicator stopped before parsing; the page then
     * replaces arrayList on refresh or is appended on load-more, and a null parse returns before
     * any change or redraw.
     */
    @Override
    public void success(String jsonRsp) {
        if (type == 0) {
            if (isRefresh) {
                // After a refresh the first page covers rows 0 to limit-1, so the next load-more
                // starts at limit, i.e. 20; each later page moves it on by another limit.
                start = limit;
                listview.setRefreshTime(context);
            } else {
                start += limit;
            }
            reover();
            ArrayList<ProvideBean> arrayNewlist = provideModel.analyzeJson2(jsonRsp, 0);
            if (arrayNewlist == null) {
                return;
            }
            if (isRefresh) {
                arrayList.clear();
                arrayList.addAll(arrayNewlist);
            } else {
                arrayList.addAll(arrayNewlist);
            }
            // A full page of 20 or more rows means more may follow, so load-more is enabled; a
            // shorter page disables it.
            if (arrayNewlist.size() >= limit) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
        } else if (type == 1) {
            if (dialogLoadingUtil != null)
                dialogLoadingUtil.dismiss();
            // The bean is changed in place; set only puts the same object back at the same index.
            ProvideBean p = arrayList.get(present_position);
            p.setIsrecommend(present__isrecommend);
            arrayList.set(present_position, p);
        } else if (type == 2) {

            if (dialogLoadingUtil != null)
                dialogLoadingUtil.dismiss();
            // Copies discount range, price range, discount flag and discount value from the parsed
            // reply into the row.
            ProvideBean parse = provideModel.analyzeCuxiaoJson(jsonRsp);
            ProvideBean p = arrayList.get(present_position);
            p.setDiscountsrange(parse.getDiscountsrange());
            p.setPricerange(parse.getPricerange());
            p.setIsdiscounts(parse.getIsdiscounts());
            p.setDiscounts(parse.getDiscounts());
        } else if (type == 3) {
            if (dialogLoadingUtil != null)
                dialogLoadingUtil.dismiss();
            ProvideBean p = arrayList.get(present_position);
            // Only the flag is cleared; on redraw the row shows its normal price range and hides
            // the struck-through one.
            p.setIsdiscounts(0);
        } else if (type == 4) {

            if (dialogLoadingUtil != null)
                dialogLoadingUtil.dismiss();
            arrayList.remove(present_position);
            // The server list is one row shorter, so the next page starts one row earlier.
            start--;
        }
        // Redraws after every action branch and after each list load that parsed to a list.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the server's message when there is one, then stops the refresh indicator for list
     * loads or closes the loading dialog for row actions; arrayList is left unchanged.
     */
    @Override
    public void errorMsg(String msg, int code) {
        if (!TextUtils.isEmpty(msg)) { // 接口有错误提示的时候，提示给用户
            T.s(this, msg);
        }
        if (type == 0) {
            reover();
        } else {
            if (dialogLoadingUtil != null)
                dialogLoadingUtil.dismiss();
        }
    }

    /**
     * Stops the pull-refresh indicator 800 ms later through a delayed Handler message rather than
     * at once.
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

    /**
     * Runs on each pull-down and each onResume: clears the memory caches of both image loaders so
     * pictures load again, resets start to 0 through startListView and asks for the first page.
     */
    private void refresh() {
        listview.saveRefreshStrTime();
        isRefresh = true;
        ImageLoader.getInstance().clearMemoryCache();

        // getmInstance is called before the static bm field is used on the next line.
        LoadImageUtil.getmInstance(this);
        LoadImageUtil.bm.clearMemoryCache();
        startListView();
        loadData(0);
    }

    /**
     * Resets the offset only while isRefresh is set; a load-more call leaves start as it is.
     */
    public void startListView() {
        if (isRefresh) {
            start = 0;
        }
    }

    /**
     * Each list request sets type to 0 first, so the next callback is handled as a list load.
     */
    public void loadData(int offset) {
        type = 0;
        provideModel.getMyProvideArraylist(offset + "", limit + "");
    }

    @Override
    public void onRefresh(int id) {
        refresh();

    }

    /**
     * Asks for the page at the current start offset and marks the reply as an append, not a
     * replacement.
     */
    @Override
    public void onLoadMore(int id) {
        isRefresh = false;
        loadData(start);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads from the first page each time the screen comes back, so changes made on the publish
     * or delete-management screens show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

}
