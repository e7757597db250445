/*
 * Builds the filter panel shown over an inflated layout: three grids of option labels (sort,
 * service, discount), two price fields, and empty and confirm buttons. Tapping a grid cell stores
 * that cell's label in a field and passes its position to the grid's adapter. The price watchers
 * keep entries to digits with at most two decimal places. Confirm turns the stored labels and
 * prices into a LoadDataBen and posts it to the handler with what 125. Empty resets all of this
 * state.
 */
package com.almetor.platform.activity.choose;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.almetor.platform.R;
import com.almetor.platform.activity.adapter.ScreenChooseStrMyAdapter;
import com.almetor.platform.entity.LoadDataBen;
import com.almetor.platform.util.T;

/**
 * 筛选页面
 *
 */
public class ScreenChooseView implements View.OnClickListener {
	/**
	 * Kept so item labels can be loaded from the resources and so prompts can be shown.
	 */
	private Activity activity;
	private Fragment fragment;
	/**
	 * Receives the built LoadDataBen when confirm is pressed.
	 */
	private Handler handler;
	/**
	 * Chooses the sort options: 1 shows the price row with array_provide, and any other value
	 * hides it and uses array_endshop.
	 */
	private int type;
	private EditText price_start, price_end;
	/**
	 * Each label field stays null until its grid is tapped and becomes "" after empty.
	 * TextUtils.isEmpty in onClick skips both cases.
	 */
	private String selPaixunStr;// 排序字符串
	private String selPaixunStr02;// 服务字符串
	private String selPaixunStr03;// 折扣字符串
	ScreenChooseStrMyAdapter screenChooseStrMyAdapter, fuwuStrMyAdapter,
			zekouStrMyAdapter;

	/**
	 * All wiring happens in the constructor, so indentView must already hold every id that
	 * initview looks up.
	 */
	public ScreenChooseView(Activity activity, View indentView,
			Fragment fragment2, Handler handler, int type) {
		this.activity = activity;
		this.fragment = fragment2;
		this.handler = handler;
		this.type = type;
		this.initview(indentView);
	}

	private void initview(View indentView) {
		indentView.findViewById(R.id.empty).setOnClickListener(this);
		indentView.findViewById(R.id.confirm).setOnClickListener(this);
		indentView.findViewById(R.id.linsc).setOnClickListener(this);
		price_start = (EditText) indentView.findViewById(R.id.price_start);
		price_end = (EditText) indentView.findViewById(R.id.price_end);

		GridView gridview_paixu = (GridView) indentView
				.findViewById(R.id.gridview_paixu);
		screenChooseStrMyAdapter = new ScreenChooseStrMyAdapter(activity);
		gridview_paixu.setAdapter(screenChooseStrMyAdapter);
		gridview_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The label is read back from the adapter item, and onClick later matches it
				// against fixed strings. A resource label with no matching branch adds no sort
				// value.
				selPaixunStr = arg0.getAdapter().getItem(arg2).toString();
				screenChooseStrMyAdapter.refresh(arg2);
			}

		});

		GridView gridview_fuwu = (GridView) indentView
				.findViewById(R.id.gridview_fuwu);
		fuwuStrMyAdapter = new ScreenChooseStrMyAdapter(activity);
		gridview_fuwu.setAdapter(fuwuStrMyAdapter);
		gridview_fuwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				selPaixunStr02 = arg0.getAdapter().getItem(arg2).toString();
				fuwuStrMyAdapter.refresh(arg2);
			}

		});

		GridView gridview_zekou = (GridView) indentView
				.findViewById(R.id.gridview_zekou);
		zekouStrMyAdapter = new ScreenChooseStrMyAdapter(activity);
		gridview_zekou.setAdapter(zekouStrMyAdapter);
		gridview_zekou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				selPaixunStr03 = arg0.getAdapter().getItem(arg2).toString();
				zekouStrMyAdapter.refresh(arg2);
			}

		});
		LinearLayout lin_jiage = (LinearLayout) indentView
				.findViewById(R.id.lin_jiage);
		// The service and discount lists are the same for every type. Only the sort list depends
		// on type.
		String[] strdate2 = activity.getResources().getStringArray(
				R.array.array_fuwu);
		fuwuStrMyAdapter.refresh(strdate2);
		String[] strdate3 = activity.getResources().getStringArray(
				R.array.array_zekou);
		zekouStrMyAdapter.refresh(strdate3);
		if (type == 1) {
			String[] strdate = activity.getResources().getStringArray(
					R.array.array_provide);
			screenChooseStrMyAdapter.refresh(strdate);
		} else {
			lin_jiage.setVisibility(View.GONE);
			String[] strdate = activity.getResources().getStringArray(
					R.array.array_endshop);
			screenChooseStrMyAdapter.refresh(strdate);
		}

		// 设置输入框里面内容发生改变的监听
		price_start.addTextChangedListener(new TextWatcher() {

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
				// Reads the trimmed field text. "0" and empty input are accepted as they are.
				String nustr = price_start.getText().toString().trim();
				if (nustr.equals("0") || TextUtils.isEmpty(nustr)) {
					return;
				}
				// A leading dot is rejected by clearing the field, which runs this watcher again
				// with empty text and returns.
				if (nustr.substring(0, 1).equals(".")) {
					T.s(activity, "只能够输入整数或者小数");
					price_start.setText("");
				} else {
					// Caps the fraction at two digits. For "12.345", indexNum is 2 and lastStr is
					// "345" (length 3), so the text becomes "12.34". That setText runs the watcher
					// again, and the shorter text passes.
					int indexNum = nustr.indexOf(".");
					if (indexNum != -1) {
						String lastStr = nustr.substring(indexNum + 1,
								nustr.length());
						nustr.substring(0, indexNum);
						if (lastStr.length() > 2) {
							price_start.setText(nustr.substring(0,
									nustr.length() - 1));
							return;
						}
					}
					// A parse failure, such as a second dot in "1.2.", only shows the prompt and
					// leaves the text in place.
					try {
						Double.parseDouble(nustr);
					} catch (Exception e) {
						T.s(activity, "只能够输入整数或者小数");
					}
				}
			}
		});

		// 设置输入框里面内容发生改变的监听
		price_end.addTextChangedListener(new TextWatcher() {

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
				// Same rules as the start-price watcher: reject a leading dot, allow at most two
				// decimals, and prompt when the text does not parse.
				String nustr = price_end.getText().toString().trim();

				if (nustr.equals("0") || TextUtils.isEmpty(nustr)) {
					return;
				}
				if (nustr.substring(0, 1).equals(".")) {
					T.s(activity, "只能够输入整数或者小数");
					price_end.setText("");
				} else {
					int indexNum = nustr.indexOf(".");
					if (indexNum != -1) {
						String lastStr = nustr.substring(indexNum + 1,
								nustr.length());
						nustr.substring(0, indexNum);
						if (lastStr.length() > 2) {
							price_end.setText(nustr.substring(0,
									nustr.length() - 1));
							return;
						}
					}
					try {
						Double.parseDouble(nustr);
					} catch (Exception e) {
						T.s(activity, "只能够输入整数或者小数");
					}
				}
			}
		});

	}

	/**
	 * 点击控件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.empty:
			// Clearing the fields also fires both watchers, which return at once on empty text.
			price_start.setText("");
			price_end.setText("");
			// Passes -1 to each adapter, a position that no grid cell has.
			screenChooseStrMyAdapter.refresh(-1);
			fuwuStrMyAdapter.refresh(-1);
			zekouStrMyAdapter.refresh(-1);
			selPaixunStr = "";
			selPaixunStr02 = "";
			selPaixunStr03 = "";
			break;
		case R.id.confirm:
			// A new LoadDataBen is built on every confirm, so values from an earlier confirm never
			// carry over.
			Message msg = new Message();
			msg.what = 125;
			LoadDataBen loadDataBen = new LoadDataBen();

			// The raw text is used here without trimming. Each price is set only when it is
			// non-empty.
			String price_startStr = price_start.getText().toString();
			if (!TextUtils.isEmpty(price_startStr)) {
				loadDataBen.setStart_price(price_startStr);
			}
			String price_endStr = price_end.getText().toString();
			if (!TextUtils.isEmpty(price_endStr)) {
				loadDataBen.setEnd_price(price_endStr);
			}
			// The range is checked only when both prices are present. With start 50 and end 20,
			// the prompt is shown and no message is sent.
			if (!TextUtils.isEmpty(price_startStr)
					&& !TextUtils.isEmpty(price_endStr)) {
				double dou1, dou2;
				try {
					dou1 = Double.parseDouble(price_startStr);
					dou2 = Double.parseDouble(price_endStr);
				} catch (NumberFormatException e) {
					T.s(activity, "只能够输入整数或者小数");
					return;
				}
				if (dou2 < dou1) {
					T.s(activity, "结束价格不能够小于开始价格！");
					return;
				}
			}
			// Maps the sort label to a code string, for example 距离排序 to "6" and 价格低到高 to "3". If
			// no label matches, the sort stays unset.
			if (!TextUtils.isEmpty(selPaixunStr)) {
				if (selPaixunStr.equals("距离排序")) {
					loadDataBen.setSort("6");
				} else if (selPaixunStr.equals("价格低到高")) {
					loadDataBen.setSort("3");
				} else if (selPaixunStr.equals("价格高到低")) {
					loadDataBen.setSort("2");
				} else if (selPaixunStr.equals("销量排序")) {
					loadDataBen.setSort("4");
				} else if (selPaixunStr.equals("好评排序")) {
					loadDataBen.setSort("7");
				} else if (selPaixunStr.equals("发布时间")) {
					loadDataBen.setSort("0");
				} else if (selPaixunStr.equals("更新时间")) {
					loadDataBen.setSort("0");
				} else if (selPaixunStr.equals("价格高到低")) {
					loadDataBen.setSort("2");
				}
			}
			// 不限 sets an empty authenticate value. The other three labels map to "2", "3" and "1".
			if (!TextUtils.isEmpty(selPaixunStr02)) {
				if (selPaixunStr02.equals("不限")) {
					loadDataBen.setAuthenticate("");
				} else if (selPaixunStr02.equals("实名认证")) {
					loadDataBen.setAuthenticate("2");
				} else if (selPaixunStr02.equals("实体认证")) {
					loadDataBen.setAuthenticate("3");
				} else if (selPaixunStr02.equals("七天无理由")) {
					loadDataBen.setAuthenticate("1");
				}
			}
			// The discount is an int: 0 for 不限 and 1 for 满减送.
			if (!TextUtils.isEmpty(selPaixunStr03)) {
				if (selPaixunStr03.equals("不限")) {
					loadDataBen.setFavourable(0);
				} else if (selPaixunStr03.equals("满减送")) {
					loadDataBen.setFavourable(1);
				}
			}
			msg.obj = loadDataBen;
			// The panel itself neither closes nor resets after sending. What happens next is up to
			// the handler's owner.
			handler.sendMessage(msg);
			break;

		default:
			break;
		}

	}
}
