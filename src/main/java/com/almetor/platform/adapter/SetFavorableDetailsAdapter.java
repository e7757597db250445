/*
 * Lists gifts with a thumbnail, title and check image, and lets the user pick up to five. The
 * picks are kept in selectedCities and read back through getSelectedLiWu. Each bind loads the
 * thumbnail from the first entry of the item's JSON photo_path, sets the check image from the
 * selection, and attaches a click listener that toggles the item. Toggling redraws the list so the
 * visible check images follow the selection.
 */
package com.almetor.platform.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetFavorableDetailsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GiftSupplyTitles> data;
    private LayoutInflater inflater;
    public ArrayList<GiftSupplyTitles> selectedCities;
    private GiftSupplyTitles selectedItem;
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public void setData(ArrayList<GiftSupplyTitles> data) {
        this.data = data;
    }

    public ArrayList<GiftSupplyTitles> getSelectedLiWu() {
        return selectedCities;
    }

    public SetFavorableDetailsAdapter(Context context) {
        this.context = context;
        // Starts with an empty list, so the adapter can be attached before setData is called.
        data = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // Selected gifts in tap order; setData does not clear it.
        this.selectedCities = new ArrayList<GiftSupplyTitles>();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public GiftSupplyTitles getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        final GiftSupplyTitles info = data.get(position);
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_select_favorable_fanwei, null);
            holder.layoutT = (LinearLayout) v.findViewById(R.id.item_select_favorable_fanwei_layout);
            ViewUtil.inject(holder, v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        if(info.getTitle() != null) {
            holder.titleTxt.setText(info.getTitle());
        } else {
            holder.titleTxt.setText("");
        }

        String path = data.get(position).getPhoto_path();
        // The placeholder is set before any load, so a recycled row never keeps the previous
        // gift's picture when photo_path is null or fails to parse.
        holder.titleImg.setImageResource(R.drawable.provide_img_de);
        if (path != null ) {
            try {
                // photo_path holds a JSON array of objects, and only the first object's medium URL
                // is used. A parse error or a missing key is printed and the placeholder stays.
                JSONArray jsonArr = new JSONArray(path);
                JSONObject jsonObj = new JSONObject(jsonArr.get(0).toString());
                String url = jsonObj.getString("medium");
                Drawable drawable = context.getResources().getDrawable(R.drawable.provide_img_de);
                new LoadImageUtil().loadImg2(holder.titleImg, url, drawable);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (selectedCities.contains(info)) {
            holder.selectImg.setImageResource(R.drawable.select);
        } else {
            holder.selectImg.setImageResource(R.drawable.select_no);
        }

        // The listener is replaced on each bind with this position, so a recycled row acts on the
        // gift it shows.
        holder.layoutT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedItem = data.get(position);
                if (!selectedCities.contains(selectedItem)) {
                    // Selection cap: with five gifts chosen, tapping a sixth shows a message and
                    // changes nothing. Tapping one already chosen still removes it, which drops
                    // the count to four.
                    if (selectedCities.size() >= 5){
                        T.s(context, "礼品不能超过5款");
                        return;
                    }
                    selectedCities.add(selectedItem);
                } else {
                    selectedCities.remove(selectedItem);
                }

                notifyDataSetChanged();
            }
        });
        return v;
    }

    class ViewHolder {
        LinearLayout layoutT;
        @ViewInject(R.id.select_favorable_fanwei_select_img)
        private ImageView selectImg;
        @ViewInject(R.id.select_favorable_fanwei_title_img)
        private ImageView titleImg;
        @ViewInject(R.id.select_favorable_fanwei_title)
        TextView titleTxt;
    }
}
