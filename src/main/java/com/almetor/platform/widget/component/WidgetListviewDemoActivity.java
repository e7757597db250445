/*
 * Shows a list of ten fixed two-field rows in a MyListView and drives that list's pull-to-refresh
 * header with delayed Handler messages. onCreate sets up the layout and calls getData, which
 * builds the rows, configures the list and attaches XAdapter. It then schedules startRefresh after
 * 500 ms and stopRefresh after 3000 ms. When the list calls back onRefresh, the activity starts
 * the rotating progress and turns pull refresh off. Three seconds later it records the refresh
 * time and stops. onLoadMore only logs.
 */
package com.almetor.platform.widget.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.platform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetListviewDemoActivity extends Activity implements MasterListView.OnRefreshListener {
    /**
     * Each row is a map whose "btn" and "img" String values XAdapter.getView reads by key;
     * getCount reports zero rows while this is still null.
     */
    private ArrayList<HashMap<String, Object>> data;
    private LayoutInflater inflater;
    private MyListView xlistview;
    private HashMap<String, Object> temp;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "WidgetListviewDemoActivity", Toast.LENGTH_LONG).show();
        setContentView(R.layout.activity_widget_listview_demo);

        // Kept as a field so XAdapter.getView can inflate row layouts without looking up a context
        // each time.
        inflater = LayoutInflater.from(this);
        xlistview = (MyListView) findViewById(R.id.xlistview);
        // Must follow the findViewById above, because getData configures xlistview and would fail
        // on a null field.
        getData();
    }

    private void getData() {
        data = new ArrayList<HashMap<String, Object>>();

        // A fresh map is created for every row; reusing one map would make all ten list entries
        // the same object, showing only the last values.
        temp = new HashMap<String, Object>();
        temp.put("btn", "Congratulation");
        temp.put("img", "CongratulationIMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "test1");
        temp.put("img", "test1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        temp = new HashMap<String, Object>();
        temp.put("btn", "hello1");
        temp.put("img", "hello1IMG");
        data.add(temp);

        // Both pull directions are enabled and this activity is registered as listener with id 0
        // before the adapter is attached.
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setOnRefreshListener(this, 0);
        xlistview.setRefreshTime(this);
        xlistview.setAdapter(new XAdapter());


        // A Handler made with no Looper argument binds to the calling thread's Looper, here the
        // main thread, so the list calls run on the UI thread.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                xlistview.startRefresh();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);


        // Its message fires at 3000 ms, so the refresh started by the first handler at 500 ms
        // stays visible about 2.5 seconds.
        Handler handler2 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                xlistview.stopRefresh();
            }
        };
        handler2.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onRefresh(int id) {
        // Runs the refresh completion 3000 ms later on the main thread: update the shown time,
        // save it, then stop the header.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                xlistview.setRefreshTime(WidgetListviewDemoActivity.this);
                xlistview.saveRefreshStrTime();
                xlistview.stopRefresh();
            }
        };
        handler.sendEmptyMessageDelayed(0, 3000);
        // Progress starts at once and pull refresh is turned off, so another pull cannot call
        // onRefresh during the 3-second wait.
        xlistview.startRotateProgress();
        xlistview.setPullRefreshEnable(false);
        System.out.println("refreshing>>>>>>>>");
    }

    @Override
    public void onLoadMore(int id) {

        // No rows are added; the list keeps its ten entries.
        System.out.println("loadMore>>>>>>>>");

    }

    /**
     * Binds data to rows, reusing recycled row views through a ViewHolder stored as the view tag.
     */
    class XAdapter extends BaseAdapter {

        public int getCount() {
            return data == null ? 0 : data.size();
        }


        public Object getItem(int arg0) {
            // Every position returns null here and id 0 below; getView reads data directly, so
            // neither value is used for display.
            return null;
        }


        public long getItemId(int arg0) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A null convertView means no recycled row exists; the row is inflated and its two
            // child views are looked up once and cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.xlistview_item, null);
                holder = new ViewHolder();
                holder.btn = (Button) convertView.findViewById(R.id.item_btn);
                holder.text = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Calls toString on the map value, so a row without a "btn" or "img" key would throw
            // NullPointerException.
            holder.btn.setText(data.get(position).get("btn").toString());
            holder.text.setText(data.get(position).get("img").toString());
            return convertView;
        }

        class ViewHolder {
            Button btn;
            TextView text;

        }

    }


}
