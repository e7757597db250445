/*
 * Shows a one-column list of strings chosen by an int extra and returns the tapped string to the
 * caller. initialize reads the "typename" extra, sets the header title for that type, loads the
 * matching string-array resource into strdate, and only then attaches the inner adapter, which
 * reads strdate directly on every call. A tap puts the chosen string under "datastr" and finishes
 * with the type itself as the result code, so one caller can tell which of the six lists answered.
 */
package com.almetor.platform.activity.choose.screen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.home.HomeBaseFragment;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnItemClick;

/**
 * 选择列表基类
 */
@ActivityFeature(layout = R.layout.activity_screenlistbase)
public class ScreenListBaseActivity extends BaseFragmentActivity{
    /**
     * Intent extra key; its int value, one of the six constants below, picks both the title and
     * the string array.
     */
    public static final String TYPENAME = "typename";
    public static final int TYEP_ADVANCECHARGE = 1;
    public static final int TYEP_SUPPLIER = 2;
    public static final int TYEP_authenticate = 3;
    public static final int TYEP_qualitymargin = 4;
    public static final int TYEP_price = 5;
    public static final int TYEP_paix = 6;

    @ViewInject(R.id.screenlistbase_list)
    private ListView screenlistbase_list;

    /**
     * Kept after initialize because onItemClicks reuses it as the result code.
     */
    private int type;

    /**
     * Stays null when the type matches no case, in which case getCount reports 0 and the list is
     * empty.
     */
    private String[] strdate;
    private MyAdapter myAdapter;

    @Override
    public void initialize() {
        VersionActivityManager.getInstance().addActivity(this);
        // A missing extra falls back to TYEP_ADVANCECHARGE (1).
        type =getIntent().getIntExtra(TYPENAME, TYEP_ADVANCECHARGE);
        setTitleView(type);
        // strdate has to be filled before the adapter is attached, because nothing notifies the
        // adapter if the array changes later.
        setDate(type);
        myAdapter = new MyAdapter();
        screenlistbase_list.setAdapter(myAdapter);
    }


    @OnItemClick(R.id.screenlistbase_list)
    public void onItemClicks(AdapterView<?> adapter, View view,
                            int position, long id) {
        // getItem returns strdate[position], so this is the label exactly as the resource array
        // holds it.
        String dateStr = (String) adapter.getAdapter().getItem(position);
        Intent intent = new Intent(this, HomeBaseFragment.class);
        intent.putExtra("datastr", dateStr);
        // The result code is the list type rather than RESULT_OK, for example 5 after picking from
        // the price list.
        setResult(type, intent);
        finish();

    }


    /**
     * TitleView binds to the header views in this activity's layout, so the layout has to be set
     * first; type 1 and any unknown type leave the title text unchanged.
     */
    private void setTitleView(int type){
        TitleView title = new TitleView(this,null);
        switch (type) {
            case TYEP_ADVANCECHARGE:

                break;
            case TYEP_SUPPLIER:
                title.getTitleContentTV().setText(R.string.thesuppliertype);
                break;

            case TYEP_authenticate:
                title.getTitleContentTV().setText("认证状态");
                break;

            case TYEP_qualitymargin:
                title.getTitleContentTV().setText("品质保证金");
                break;

            case TYEP_price:
                title.getTitleContentTV().setText("价格筛选");
                break;

            case TYEP_paix:
                title.getTitleContentTV().setText("排序方式");
                break;

            default:
                break;
        }

    }


    /**
     * Maps each type to its string-array resource; an unknown type leaves strdate as it was, which
     * is null on the first call.
     */
    private void setDate(int type){
        Resources res=getResources();

        switch (type) {
            case TYEP_ADVANCECHARGE:
                strdate = res.getStringArray(R.array.array_advancecharge);
                break;
            case TYEP_SUPPLIER:
                strdate = res.getStringArray(R.array.array_supplytype);
                break;

            case TYEP_authenticate:
                strdate = res.getStringArray(R.array.array_authenticate);
                break;

            case TYEP_qualitymargin:
                strdate = res.getStringArray(R.array.array_qualitymargin);
                break;

            case TYEP_price:
                strdate = res.getStringArray(R.array.array_price);
                break;

            case TYEP_paix:
                strdate = res.getStringArray(R.array.array_paixu);
                break;

            default:
                break;
        }
    }

    /**
     * Caches the row's TextView in the row's tag so a recycled row skips findViewById.
     */
    private class ViewHolder{
        TextView textView;
    }


    private class MyAdapter extends BaseAdapter{

        private final LayoutInflater mInflater;

        public MyAdapter(){
            // Takes the inflater from the context field that this class uses but does not declare.
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            // The null guard keeps the list empty instead of throwing when setDate matched no
            // type.
            return strdate == null? 0: strdate.length;
        }

        @Override
        public Object getItem(int position) {
            // Not bounds-checked; the list only asks for positions below getCount.
            return strdate[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row: inflate it and store a holder; otherwise reuse
            // the holder saved in the recycled row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_screenlistbase, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(strdate[position]);
            return convertView;
        }
    }

}
