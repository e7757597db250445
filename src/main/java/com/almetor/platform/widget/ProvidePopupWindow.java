/*
 * A full-width popup that lists the shop types of one shop. The constructor asks ShopSetModel for
 * the types and registers itself as the listener. onBusinessResponse swaps in the returned list
 * and refreshes MyAdapter, which shows one name row per entity. The "all" text and the list rows
 * both call the same caller-supplied click listener with the clicked view, so the caller tells
 * them apart by that view. Until the response arrives, the list is empty.
 */
package com.almetor.platform.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.S;

import java.util.ArrayList;
import java.util.List;

public class ProvidePopupWindow extends PopupWindow implements IBusinessResponseListener<List<ShopTypeEntity>> {

    private View mMenuView;
    private ListView mlistView;
    private TextView allTxt;

    private MyAdapter mAdapter;
    /**
     * Starts empty so the adapter reports no rows before the response comes in.
     */
    private List<ShopTypeEntity> data = new ArrayList<>();
    private LayoutInflater inflater;

    private ShopSetModel shopSetModel;
    private Integer shop_id;

    public ProvidePopupWindow(Activity context, Integer shop_id, final View.OnClickListener itemsOnClick) {
        super(context);
        mAdapter = new MyAdapter();
        shopSetModel = new ShopSetModel(context);
        shopSetModel.getshopType(shop_id);
        shopSetModel.addBusinessResponseListener(this);

        // This field is used by MyAdapter to inflate rows. The local inflater declared below
        // shadows it only inside the constructor.
        inflater = LayoutInflater.from(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.provide_popup, null);

        allTxt = (TextView) mMenuView.findViewById(R.id.provide_popup_text_all);
        mlistView = (ListView) mMenuView.findViewById(R.id.provide_popup_listView);
        mlistView.setAdapter(mAdapter);
        allTxt.setOnClickListener(itemsOnClick);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemsOnClick != null) {
                    // Only the row view is passed on. The position and id are not, so the caller
                    // must read the row itself.
                    itemsOnClick.onClick(view);
                }
            }
        });

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView消费所有触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    @Override
    public void onBusinessResponse(List<ShopTypeEntity> shopTypeEntities) {
        for (ShopTypeEntity st : shopTypeEntities
                ) {
            S.o(st.getName());
        }
        // Replaces the list reference rather than adding to it, so each response fully replaces
        // the rows.
        data = shopTypeEntities;
        mAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches return the list size, so an empty list gives 0.
            return data.size() > 0 ? data.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // View-holder reuse: a recycled row takes its Holder from the tag, so inflate and
            // findViewById run only for new rows.
            Holder holder = null;
            if (null == view) {
                view = inflater.inflate(R.layout.item_shop_address, null);
                holder = new Holder();
                holder.nameTxt = (TextView) view.findViewById(R.id.item_shop_address_address);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.nameTxt.setText(data.get(i).getName());
            return view;
        }

        class Holder {
            TextView nameTxt;
            LinearLayout linearLayout;
        }
    }
}
