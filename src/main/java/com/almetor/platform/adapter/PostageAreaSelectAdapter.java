/*
 * Shows cities as rows with a check image and keeps the user's multi-selection in selectedCities,
 * which callers read through getSelectedCities. Tapping a row adds the city if absent or removes
 * it if present, then redraws so each visible row's image matches the selection. Membership uses
 * ArrayList.contains and remove, so matching follows CityBean.equals.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.CityBean;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PostageAreaSelectAdapter extends BaseAdapter {

    private ArrayList<CityBean> data;
    private LayoutInflater inflater;
    private Context context;
    private CityBean clickedCity;

    public ArrayList<CityBean> getSelectedCities() {
        return selectedCities;
    }

    /**
     * Selected cities in tap order. The list starts empty and setData does not clear it, so cities
     * chosen from an earlier list stay selected.
     */
    public ArrayList<CityBean> selectedCities;

    public PostageAreaSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedCities = new ArrayList<>();
    }

    public void setData(ArrayList<CityBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // setData must already have been given a non-null list when the list view asks for its
        // count.
        return data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the city's own id rather than its position.
        return data.get(position).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_postage_add_select_area, null);
            viewHolder = new ViewHolder();
            // The click target is looked up by hand because it has no injection annotation, and
            // only when a row is inflated.
            viewHolder.layoutT = (LinearLayout) view.findViewById(R.id.item_postage_add_select_area_name_layout);
            viewHolder.layoutT.setTag(position);
            ViewUtil.inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final CityBean cityBean = data.get(position);
        viewHolder.nameText.setText(cityBean.getName());
        if (selectedCities.contains(cityBean)) {
            viewHolder.selectImg.setImageResource(R.drawable.select);
        } else {
            viewHolder.selectImg.setImageResource(R.drawable.select_no);
        }
        // A new listener is set on each bind, capturing this call's position, so a recycled row
        // toggles the city it currently shows. Example: tapping a selected city removes it, and
        // after the redraw its image turns back to select_no.
        viewHolder.layoutT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedCity = data.get(position);
                if (!selectedCities.contains(clickedCity)) {
                    selectedCities.add(clickedCity);
                } else {
                    selectedCities.remove(clickedCity);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class ViewHolder {
        LinearLayout layoutT;
        @ViewInject(R.id.item_postage_add_select_area_name)
        TextView nameText;
        @ViewInject(R.id.item_postage_add_select_img)
        ImageView selectImg;
    }
}
