/*
 * Feeds a list view with the promotional items of a shop's home page, one ProvideBean per row. The
 * caller hands over the list through setData and has to trigger the refresh itself, because
 * setData only swaps the reference; getCount counts a missing list as zero rows. getView reuses
 * rows through a ViewHolder kept in each row's tag and fills the text fields from the bean. It
 * shows a struck-through original price only when that price differs from the discount price, and
 * loads the first photo's medium image when a photo path is present.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺首页-促销适配器
 *
 */
public class ShopPromotionalAdapter extends BaseAdapter {

    /**
     * Rows to show; null until setData is called, which getCount reads as zero rows.
     */
    private ArrayList<ProvideBean> data;

    private Context context;

    public void setData(ArrayList<ProvideBean> data) {
        this.data = data;
    }

    private LayoutInflater inflater;

    public ShopPromotionalAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        // The position doubles as the row id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views bound once by the @ViewInject ids; a recycled row
        // gets the same holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_index, null);
            holder = new ViewHolder();
            ViewUtil.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTxt.setText(data.get(position).getTitle());
        holder.priceTxt.setText(data.get(position).getDiscountsrange());
        // Prefixing an empty string turns the sold count into text before it reaches setText.
        holder.soldTxt.setText("" + data.get(position).getSoldcount());
        holder.timeTxt.setText(data.get(position).getUpdatetime());
        holder.addressTxt.setText(data.get(position).getBuy_address());

        // Example: a price range of 100-200 against a discount of 80-150 shows 100-200 struck
        // through. Equal or missing ranges blank the field, so a recycled row shows no stale
        // price.
        if (data.get(position).getPricerange() != null) {
            if (!data.get(position).getPricerange().equals(data.get(position).getDiscountsrange())) {
                holder.oldPriceTxt.getPaint().setFlags(holder.oldPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.oldPriceTxt.setText(data.get(position).getPricerange());
            } else {
                holder.oldPriceTxt.setText("");
            }
        } else {
            holder.oldPriceTxt.setText("");
        }
        // photo_path holds a JSON array of objects, and only the first object's medium URL is
        // used. An empty array or a missing key is caught and printed, and the text already filled
        // stays in place.
        try {
            if (data.get(position).getPhoto_path() != null) {
                JSONArray jsonArr = new JSONArray(data.get(position).getPhoto_path());
                JSONObject jsonObj = new JSONObject(jsonArr.get(0).toString());
                String url = jsonObj.getString("medium");
                LoadImageUtil.mInstance.loadImg(holder.titleImg, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.item_shop_index_title_name)
        TextView nameTxt;

        @ViewInject(R.id.item_shop_index_price)
        TextView priceTxt;

        @ViewInject(R.id.item_shop_index_sold)
        TextView soldTxt;

        @ViewInject(R.id.item_shop_index_editing_time)
        TextView timeTxt;

        @ViewInject(R.id.item_shop_index_address)
        TextView addressTxt;

        @ViewInject(R.id.item_shop_index_title_img)
        ImageView titleImg;

        @ViewInject(R.id.shop_index_old_price)
        TextView oldPriceTxt;
    }

}
