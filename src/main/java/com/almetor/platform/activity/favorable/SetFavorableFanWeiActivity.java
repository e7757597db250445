/*
 * Lets the user choose which of the shop's gift supply items a favorable activity covers: either
 * all of them or a chosen subset. initialize requests the shop's gift list through FavorableModel
 * and, when editing, pre-selects the ids from the passed FavorableListInfo range.
 * onBusinessResponse then fills the list. The activity and its inner adapter share data,
 * selectData and isFull; row taps and the full-range toggle change them, and the finish button
 * turns them into a range string passed to SetFavorableTypeActivity. A result code of 33 from that
 * screen is handed back and closes this one as well.
 */
package com.almetor.platform.activity.favorable;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.FavorableInfo;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.FavorableModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.MasterTitleView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置优惠活动--优惠范围
 *
 */

@ActivityFeature(layout = R.layout.activity_set_favorable_fanwei)
public class SetFavorableFanWeiActivity extends MBaseActivity implements
        IBusinessResponseListener<ArrayList<GiftSupplyTitles>> {
    @ViewInject(R.id.set_favorable_fanwei_full_img)
    private ImageView fullImg;
    @ViewInject(R.id.set_favorable_fanwei_full_layout)
    private RelativeLayout layout;
    @ViewInject(R.id.set_favorable_fanwei_full_layout)
    private LinearLayout fullLayout;
    @ViewInject(R.id.set_favorable_fanwei_listview)
    private ListView listView;
    private SetFavorableFanWieAdapter adapter; // 适配器

    private LayoutInflater inflater; // 动态布局管理器实例
    private ShopInfo shopInfo;
    /**
     * range is either "0", meaning every item, or a comma-joined list of item ids.
     */
    private String id, range;
    private DialogLoadingUtil dialogLoadingUtil;
    /**
     * Holds the loaded gift list; it stays null until the first successful response, so the
     * adapter shows no rows before then.
     */
    private ArrayList<GiftSupplyTitles> data;
    @ViewInject(R.id.set_favorable_fanwei_title)
    private MasterTitleView titleView;
    private FavorableModel model;
    private FavorableInfo favorableInfo;
    /**
     * Selected item ids are kept as strings and are matched against getId() + "" everywhere.
     */
    private ArrayList<String> selectData;
    private String gift_supply_id;
    private FavorableListInfo info;
    @ViewInject(R.id.set_favorable_select_shop_text)
    private TextView selectTxt;
    private String TAG = "AAAA";
    /**
     * When true, the finish button sends "0" instead of the individual ids.
     */
    private boolean isFull = false;
    /**
     * True when the caller is editing an existing activity rather than creating one.
     */
    private boolean update = false;

    @Override
    public void initialize() {
        shopInfo = LoginModel.getLoginShopInfo(this);
        selectData = new ArrayList<String>();
        inflater = LayoutInflater.from(this);
        dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
                getResources().getString(R.string.on_processing));
        model = new FavorableModel(SetFavorableFanWeiActivity.this);
        model.addBusinessResponseListener(this);
        // The adapter constructor replaces selectData with a new empty list, so saved ids must be
        // parsed after this line or they would be lost.
        adapter = new SetFavorableFanWieAdapter(this);
        listView.setAdapter(adapter);

        update = getIntent().getBooleanExtra("update", false);
        if (update) {
            info = (FavorableListInfo) getIntent().getSerializableExtra("FavorableListInfo");
            if (info != null) {
                // A saved range of "0" means the whole range, so only the full-range checkmark is
                // set here; the rows are marked later, in onBusinessResponse.
                if ("0".equals(info.getRange())) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.select);
                    fullImg.setImageDrawable(drawable);
                    isFull = true;
                } else {
                    isFull = false;
                    Drawable drawable = context.getResources().getDrawable(R.drawable.select_no);
                    fullImg.setImageDrawable(drawable);
                }
                range = info.getRange();

                // For example, a range of "3,5" gives selectData ["3","5"], and those rows show as
                // checked once the list arrives.
                if (!TextUtils.isEmpty(range) && !"0".equals(range)) {
                    String[] str = range.split(",");
                    if (str != null) {
                        for (int i = 0; i < str.length; i++) {
                            selectData.add(str[i]);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // The list is requested only when the shop id is non-zero; otherwise no loading dialog
        // appears and the list stays empty.
        if (shopInfo.getShopId() != 0) {
            dialogLoadingUtil.show();
            // 查询商家的礼品兑换券列表
            model.getSupplyGiftList(shopInfo.getShopId(), shopInfo.getUser_id() + "", 0, 1000);
        }


    }

    @Override
    public void onKeydown() {
        new Intent();
        // The back key and the title back button both return RESULT_OK without passing any range.
        setResult(RESULT_OK);
        animFinish();
    }

    @Override
    public void release() {

    }

    @OnClick(R.id.set_favorable_finish_btn)
    public void onclickfinishBtn(View view) {
        // With full range on, the individual selection is ignored and "0" is sent.
        if (isFull) {
            range = "0";
        } else {
            // getData joins the selected ids with commas; an empty selection shows a prompt and
            // keeps the user on this screen.
            range = adapter.getData();
            if (TextUtils.isEmpty(range) || "".equals(range)) {
                T.s(this, "请选择优惠范围");
                return;
            }
        }
        Intent intent = new Intent(this,
                SetFavorableTypeActivity.class);
        intent.putExtra("FavorableListInfo",info);
        intent.putExtra("update",update);
        intent.putExtra("range",range);
        // The result of request code 1 is handled in onActivityResult.
        animStartForResult(intent, 1);
    }

    @OnClick(R.id.title_back_btn)
    public void back(View view) {
        new Intent();
        setResult(RESULT_OK);
        animFinish();
    }

    /**
     * Adds the id of every loaded item without making duplicates; if nothing is loaded yet, it
     * only refreshes the rows.
     */
    public void setSelectData() {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (!selectData.contains(data.get(i).getId() + "")) {
                    selectData.add(data.get(i).getId() + "");
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.set_favorable_fanwei_full_layout)
    public void onclickLayout(View view) {
        if (!isFull) {
            isFull = true;
            Drawable draw = context.getResources().getDrawable(R.drawable.select);
            fullImg.setImageDrawable(draw);
            // Turning full range on also marks every row that is currently loaded.
            setSelectData();

        } else {
            isFull = false;
            Drawable draw = context.getResources().getDrawable(R.drawable.select_no);
            fullImg.setImageDrawable(draw);
            // The adapter reads the selectData field on each use, so replacing the list clears
            // every row's checkmark.
            selectData = new ArrayList<String>();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBusinessResponse(ArrayList<GiftSupplyTitles> result) {
        // The dialog is dismissed before the null check, so a null result still ends the loading
        // state.
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        if (result != null) {
            data = result;
            adapter.notifyDataSetChanged();
        }


        // In edit mode with a saved range of "0", the rows can only be marked now that the items
        // are known.
        if (update && info != null && "0".equals(info.getRange())) {
            setSelectData();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 33 is passed up unchanged, so every screen in this flow closes in turn.
        if (resultCode == 33) {
            new Intent();
            setResult(33);
            animFinish();
        }
    }

    /**
     * 适配器
     */
    class SetFavorableFanWieAdapter extends BaseAdapter {

        private LayoutInflater inflater; // 动态布局管理器实例
        private Context context;
        /**
         * Holds the id of the row that was tapped most recently, as a string.
         */
        private String supp;
        private String id = "";

        /**
         * 构造函数
         */
        public SetFavorableFanWieAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Runs from initialize and resets the shared selection list before any saved ids are
            // parsed.
            selectData = new ArrayList<String>();
            supp = "";
        }

        /**
         * Builds the comma list in the id field; for example, ["12","7"] gives "12,7", and an
         * empty selection returns "".
         */
        public String getData() {
            String str = "";
            if (selectData != null && selectData.size() > 0) {
                for (int i = 0; i < selectData.size(); i++) {
                    if (i
                            == 0) {
                        id = "" + selectData.get(i);
                    } else {
                        id = id + "," + selectData.get(i);
                    }
                }
                str = id;
            }
            return str;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            final GiftSupplyTitles supplyGift = data.get(i);
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_select_favorable_fanwei,
                        null);
                holder = new ViewHolder();
                ViewUtil.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                // photo_path is JSON array text; the "medium" value of its first element is the
                // image URL. A null path or a parse failure shows the default image instead.
                if (data.get(i).getPhoto_path() != null) {
                    JSONArray jsonArr = new JSONArray(data.get(i)
                            .getPhoto_path());
                    String path1 = new JSONObject(jsonArr.get(0).toString())
                            .getString("medium");
                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.provide_img_de);
                    new LoadImageUtil().loadImg2(holder.titleImg, path1,
                            drawable);
                } else {
                    holder.titleImg.setImageResource(R.drawable.provide_img_de);
                }
            } catch (JSONException e) {
                holder.titleImg.setImageResource(R.drawable.provide_img_de);
                e.printStackTrace();
            }

            holder.title.setText(data.get(i).getTitle());

            // The checkmark comes only from selectData, so recycled row views always reflect the
            // current selection.
            if (selectData.contains(supplyGift.getId() + "")) {
                holder.selectImg.setImageResource(R.drawable.select);
            } else {
                holder.selectImg.setImageResource(R.drawable.select_no);
            }

            holder.linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Drawable draw = context.getResources().getDrawable(R.drawable.select_no);
                    fullImg.setImageDrawable(draw);

                    // Each tap toggles this row's id: it is added if missing and removed if
                    // present.
                    supp = data.get(i).getId() + "";

                    if (!selectData.contains(supp)) {
                        selectData.add(supp);
                    } else {
                        selectData.remove(supp);
                    }

                    // Any row tap first clears the full-range state and its checkmark.
                    if (selectData != null || selectData.size() > 0) {
                        isFull = false;
                        Drawable draw1 = context.getResources().getDrawable(R.drawable.select_no);
                        fullImg.setImageDrawable(draw1);
                    }

                    // Full range turns back on when the count of selected ids equals the number of
                    // rows; for example, tapping the third of 3 items.
                    if(selectData!=null && selectData.size()==data.size()){
                        isFull = true;
                        Drawable draw1 = context.getResources()
                                .getDrawable(R.drawable.select);
                        fullImg.setImageDrawable(draw1);
                    }
                    // Redraws all rows so their checkmarks match the updated selection.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Its fields are filled by ViewUtil.inject from the inflated row, and the holder is cached
         * on the view through its tag.
         */
        class ViewHolder {
            @ViewInject(R.id.item_select_favorable_fanwei_layout)
            private LinearLayout linearLayout;
            @ViewInject(R.id.select_favorable_fanwei_select_img)
            private ImageView selectImg;
            @ViewInject(R.id.select_favorable_fanwei_title_img)
            private ImageView titleImg;
            @ViewInject(R.id.select_favorable_fanwei_title)
            private TextView title;
        }

    }

}
