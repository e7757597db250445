/*
 * Shows a list of cities to choose from. It starts with the saved location city under its own
 * header, then hot cities, then every second-grade city from CityDbMgr. allList holds this full
 * list. arrlist is what the list view shows, and the search box replaces it with database matches.
 * After each change, MyAdapter.initPingying rebuilds the map from letter to first row, which the
 * side letter bar uses to jump. Tapping a city returns it with result code 12 and closes the
 * screen.
 */
package com.almetor.platform.activity.choose.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeBaseFragment;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.widget.MyLetterListView;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更改城市页面
 */
@ActivityFeature(layout = R.layout.activity_changecity)
public class ChangeCityActivity extends BaseFragmentActivity {
	@ViewInject(R.id.changecity_listview)
	private ListView call_communication_list;
	@ViewInject(R.id.et_input)
	private EditText et_input;// 查询城市输入框
	@ViewInject(R.id.iv_del)
	private ImageView iv_del;
	@ViewInject(R.id.myLetterListView)
	private MyLetterListView myLetterListView;
	/**
	 * allList is built once and kept, so clearing the search can restore it. arrlist is the copy
	 * or query result the adapter reads.
	 */
	private ArrayList<CityBean> arrlist, allList;
	private MyAdapter myAdapter;
	/**
	 * Rebuilt by initPingying each time arrlist changes. The letter listener reads it.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母

	@Override
	public void initialize() {
		// Registers this activity with VersionActivityManager.
		VersionActivityManager.getInstance().addActivity(this);
		allList = new ArrayList<CityBean>();
		arrlist = new ArrayList<CityBean>();
		myAdapter = new MyAdapter();
		call_communication_list.setAdapter(myAdapter);

		SharedPreferences settings = context.getSharedPreferences("location",
				Activity.MODE_PRIVATE);
		// The city name comes from the "location" preferences and falls back to 重庆市 when nothing
		// is stored.
		String cityname = settings.getString("cityname", "重庆市");
		CityBean city = CityDbMgr.getInstance(context).getCity2(cityname);
		if (city != null) {
			// Setting the sequence to a label gives this entry a section header of its own.
			// getView shows a header wherever the sequence changes from the row above.
			city.setSequence("当前定位城市");
			allList.add(city);
		}
		ArrayList<CityBean> hotList = CityDbMgr.getInstance(this)
				.get2gradeListHot();
		allList.addAll(hotList);
		ArrayList<CityBean> arraylist = CityDbMgr.getInstance(this)
				.get2gradeList();
		allList.addAll(arraylist);
		// Copies the entries instead of sharing the list, so clearing arrlist during a search
		// leaves allList whole.
		arrlist.addAll(allList);

		// The index must be built before the letter bar is touched. Until then alphaIndexer is
		// null and the listener does nothing.
		myAdapter.initPingying();
		myAdapter.notifyDataSetChanged();

		call_communication_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long id) {
						// The chosen CityBean goes back to the caller in the "citybean" extra with
						// result code 12.
						Intent intent = new Intent(ChangeCityActivity.this,
								HomeBaseFragment.class);
						CityBean ci = (CityBean) arg0.getAdapter().getItem(pos);
						intent.putExtra("citybean", ci);
						setResult(12, intent);
						finish();
					}
				});

		myLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		findViewById(R.id.changecity_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						InputMethodUtil.hideInputMethod(
								ChangeCityActivity.this, et_input);
						finish();
					}
				});
		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_input.setText("");
			}
		});

		// 设置输入框里面内容发生改变的监听
		et_input.addTextChangedListener(new TextWatcher() {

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
				String stret_input = et_input.getText().toString();
				if (arrlist == null) {
					arrlist = new ArrayList<CityBean>();
				}

				// An empty query restores the full list. Any other text replaces arrlist with a
				// new list from CityDbMgr, searched by Chinese or by English depending on
				// StringUtil.isChineseChar.
				arrlist.clear();
				if (TextUtils.isEmpty(stret_input)) {
					iv_del.setVisibility(View.GONE);
					arrlist.addAll(allList);
				} else {
					iv_del.setVisibility(View.VISIBLE);
					boolean flag = StringUtil.isChineseChar(stret_input);
					if (flag) {
						arrlist = CityDbMgr.getInstance(ChangeCityActivity.this)
								.getListChinese(stret_input);
					} else {
						arrlist = CityDbMgr.getInstance(ChangeCityActivity.this)
								.getListEnglish(stret_input);
					}
				}
				// The letter bar is hidden when nothing matches and shown again once there are
				// results.
				if (arrlist.size() == 0) {
					if (myLetterListView.isShown())
						myLetterListView.setVisibility(View.INVISIBLE);
				} else {
					if (!myLetterListView.isShown())
						myLetterListView.setVisibility(View.VISIBLE);
				}

				// The index is rebuilt before notifyDataSetChanged, so letter jumps point at rows
				// of the list now shown.
				myAdapter.initPingying();
				myAdapter.notifyDataSetChanged();
			}
		});

	}

	/*************************************** 内部类 ***************************************/
	// ListView的适配器
	private class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 初始化拼音首字母和其所在位置
		 */
		public void initPingying() {
			// Records the first row of each run of equal sequences, with an empty sequence counted
			// as "#". For sequences [当前定位城市, a, a, b], alphaIndexer becomes {当前定位城市:0, a:1, b:3}
			// and sections is filled at 0, 1 and 3 only. If a sequence shows up again later in a
			// separate run, the later row replaces the earlier one.
			alphaIndexer = new HashMap<String, Integer>();
			int size = arrlist.size();

			sections = new String[size];

			for (int i = 0; i < size; i++) {
				String currentStr = arrlist.get(i).getSequence();
				if(TextUtils.isEmpty(currentStr)){
					currentStr="#";
				}
				String previewStr = "";
				if (i - 1 >= 0) {
					CityBean cb = arrlist.get(i - 1);
					previewStr = cb.getSequence();
					if(TextUtils.isEmpty(previewStr)){
						previewStr="#";
					}
				}

				if (!previewStr.equals(currentStr)) {
					alphaIndexer.put(currentStr, i);
					sections[i] = currentStr;
				}
			}
		}

		public int getCount() {

			// Counts zero when arrlist is null.
			return arrlist == null ? 0 : arrlist.size();
		}

		public Object getItem(int position) {
			return arrlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through ViewHolder. A header with the upper-cased sequence is shown only
		 * when this row's sequence differs from the one above.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_changecity, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.lin = (ImageView) convertView.findViewById(R.id.lin);
				holder.first_char = (TextView) convertView.findViewById(R.id.first_char);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CityBean cityBean=arrlist.get(position);
			holder.textView.setText(cityBean.getName());
			String firstletters=cityBean.getSequence();
			if(TextUtils.isEmpty(firstletters)){
				firstletters="#";
			}
			String previewStr;
			if(position - 1>=0){
				CityBean cb = arrlist.get(position - 1);
				previewStr = cb.getSequence();
			}else{
				// A single space never equals a sequence or "#", so the first row always gets a
				// header.
				previewStr=" ";
			}
			
			if(TextUtils.isEmpty(previewStr)){
				previewStr="#";
			}
			
			if (!previewStr.equals(firstletters)) {
				holder.first_char.setText(firstletters.toUpperCase());
				holder.lin.setVisibility(View.VISIBLE);
				holder.first_char.setVisibility(View.VISIBLE);
			} else {
				holder.first_char.setVisibility(View.GONE);
				holder.lin.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Holds the divider image, the name text and the header text of one list row.
	 */
	private class ViewHolder {
		ImageView lin;
		TextView textView;
		TextView first_char;
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		/**
		 * Touched letters are lower-cased to match the keys in the index. A letter with no entry
		 * leaves the list where it is.
		 */
		public void onTouchingLetterChanged(final String s) {
			String lowerLetter = s.toLowerCase();
			if (alphaIndexer != null&&alphaIndexer.get(lowerLetter)!=null) {
				int position = alphaIndexer.get(lowerLetter);
				call_communication_list.setSelection(position);
				String sectionStr = sections[position];
			}
		}

	}
}
