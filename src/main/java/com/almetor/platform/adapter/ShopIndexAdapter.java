/*
 * Builds a supply list that mixes two row kinds. Items whose area_name is exactly "tag" become
 * single-text header rows; all others become cards with image, title, price, area, update time and
 * sold count. getViewTypeCount and getItemViewType let the ListView recycle each kind separately,
 * so getView can rely on a recycled view's holder matching its layout. Tapping a card opens
 * ProvideDetailedActivity with the item id and its original-size image URL.
 */
package com.almetor.platform.adapter;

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
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.entity.SupplyBean;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.image.LoadImageUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopIndexAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SupplyBean> data;
    private LayoutInflater inflater;

    public ShopIndexAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<SupplyBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public SupplyBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType returns, 0 and 1. The ListView only
        // hands back recycled views of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are marked by the literal area_name "tag". Empty or null names fall through
        // to the card type 1.
        String name = data.get(position).getArea_name();
        if (!TextUtils.isEmpty(name) && name.equals("tag")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {

        ViewHolder holder;
        final SupplyBean info = data.get(position);
        int type = getItemViewType(position);
        if (v == null) {
            holder = new ViewHolder();
            // Only the fields the chosen layout has are filled. A header holder leaves the card
            // fields null, and type-0 binding never reads them.
            if (type == 0) {
                v = inflater.inflate(R.layout.item_shop_index1, null);
                holder.nameTxt = (TextView) v.findViewById(R.id.shop_index1_text);
            } else {
                v = inflater.inflate(R.layout.item_shop_index, null);
                holder.nameTxt = (TextView) v.findViewById(R.id.item_shop_index_title_name);
                holder.priceTxt = (TextView) v.findViewById(R.id.item_shop_index_price);
                holder.soldTxt = (TextView) v.findViewById(R.id.item_shop_index_sold);
                holder.timeTxt = (TextView) v.findViewById(R.id.item_shop_index_editing_time);
                holder.addressTxt = (TextView) v.findViewById(R.id.item_shop_index_address);
                holder.titleImg = (ImageView) v.findViewById(R.id.item_shop_index_title_img);
                holder.linearLayout = (LinearLayout) v.findViewById(R.id.item_shop_index_linearLayout);

            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if (type == 0) {
            holder.nameTxt.setText(info.getTitle());
        } else {
            try {
                // The card thumbnail comes from the medium URL of the first object in the JSON
                // photo_path. Any failure, including a null path, is printed and skips the load.
                JSONArray jsonArray = new JSONArray(info.getPhoto_path());
                JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
                String path = jsonObject.getString("medium");
                Drawable drawable = context.getResources().getDrawable(R.drawable.provide_img_de);
                new LoadImageUtil().loadImg2(holder.titleImg, path, drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.nameTxt.setText(info.getTitle());
            holder.priceTxt.setText(info.getDiscountsrange());
            holder.addressTxt.setText(info.getArea_name());
            // DateUtil.getChangeTime turns updatetime into the displayed text.
            holder.timeTxt.setText(DateUtil.getChangeTime(info.getUpdatetime()));
            // Appending an empty string turns the count into text; TextView.setText with a bare
            // int would treat it as a string resource id.
            holder.soldTxt.setText(info.getSoldcount() + "");
            if (type != 0) {
                // A fresh listener per bind captures this row's info, so a recycled card opens the
                // item it now shows.
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, ProvideDetailedActivity.class);
                        // The detail screen gets goodsId and imgUrl. imgUrl uses the origin-size
                        // entry and falls back to an empty string when photo_path cannot be
                        // parsed, so the extra is always present.
                        intent.putExtra("goodsId", info.getId());
                        try {
                            JSONArray jsonArray = new JSONArray(info.getPhoto_path());
                            JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
                            String path = jsonObject.getString("origin");
                            intent.putExtra("imgUrl", path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            intent.putExtra("imgUrl", "");
                        }
                        context.startActivity(intent);
                    }
                });
            }
        }


        return v;
    }

    class ViewHolder {
        TextView nameTxt;
        ImageView titleImg;
        TextView timeTxt;
        TextView addressTxt;
        TextView priceTxt;
        TextView soldTxt;
        LinearLayout linearLayout;
    }
}
