/*
 * Screen where a shop sets up an offer: a start and end time, the "满" threshold amount, the 送
 * and/or 减 option, and switches for free shipping, members only and is_xuqiu. Choices live in view
 * state and fields. "Next step" runs getData to validate and derive way, then forwards every
 * value, along with range, the original FavorableListInfo and the update flag, to
 * SetFavorableDetailsActivity and waits for its result. In update mode, initialize first fills the
 * views from the passed FavorableListInfo. A result code of 33 from the details screen is passed
 * back, and this screen closes as well.
 */
package com.almetor.platform.activity.favorable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.entity.FavorableInfo;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.FavorableModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.DialogUtils;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.ToggleButton;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 设置优惠方式
 * 
 */
@ActivityFeature(layout = R.layout.activity_set_favorable_type)
// 设置活动类型
public class SetFavorableTypeActivity extends MBaseActivity implements
		IBusinessResponseListener<FavorableInfo>, RequestBack {
	/**
	 * The two time labels hold "yyyy-MM-dd HH:mm" text, and getData reads the labels rather than
	 * the starttime/endtime fields. This means a time written only to a label by the "now" button
	 * still counts.
	 */
	@ViewInject(value = R.id.set_favorable_end_time)
	private TextView endTxt;// 结束时间
	@ViewInject(value = R.id.set_favorable_start_time)
	private TextView startTxt;// 开始时间
	@ViewInject(value = R.id.set_favorable_filled_edit)
	private EditText priceEdit;// 满
	@ViewInject(value = R.id.set_favorable_song_farmelayout)
	private FrameLayout songFrame;// 送
	@ViewInject(value = R.id.set_favorable_type_song_img)
	private ImageView songImg;// 送
	@ViewInject(value = R.id.set_favorable_type_song)
	private TextView songTxt;// 送
	/**
	 * isSong and isJian together decide way in getData, and if both are false the next step is
	 * blocked.
	 */
	private boolean isSong = true;// 是否选送
	@ViewInject(value = R.id.set_favorable_jian_farmelayout)
	private FrameLayout jianFrame;// 减
	@ViewInject(value = R.id.set_favorable_type_jian)
	private TextView jianTxt;// 减
	@ViewInject(value = R.id.set_favorable_type_jian_img)
	private ImageView jianImg;// 减
	private boolean isJian = false;// 是否选减
	private ShopInfo shopInfo;
	/**
	 * Taken from the starting Intent and forwarded unchanged to the details screen.
	 */
	private String range;
	/**
	 * Filled by getData; it is null when the amount text is not a number.
	 */
	private Double money;
	/**
	 * True when an existing offer is being edited; it is also forwarded so the details screen
	 * knows the mode.
	 */
	private boolean update = false;

	private DialogLoadingUtil dialogLoadingUtil;// 等待层
	private ToggleButton is_free_shipButton;
	public ToggleButton is_xuqiuButton;
	public ToggleButton only_mermberButton;// 只限会员：开关
	private FavorableModel model;
	private FavorableInfo favorableInfo;
	private Dialog dialog;
	/**
	 * way codes: "1" means 送 only, "0" means 减 only, "0,1" means both.
	 */
	private String starttime = "", endtime = "", way, filled;
	private FavorableListInfo info;// 修改时获取原优惠信息
	private String TAG = "AAAA";

	@Override
	public void initialize() {
		Log.i(TAG, "进入设置优惠方式页面");
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				getResources().getString(R.string.on_processing));
		shopInfo = LoginModel.getLoginShopInfo(this);
		model = new FavorableModel(this);
		model.addBusinessResponseListener(this);
		range = getIntent().getStringExtra("range");
		Log.i(TAG, "打印收到的range:" + range);
		// This must run before the update branch, because it looks up the toggle buttons that the
		// branch then switches on, and it first forces every toggle off.
		getBtnListener();
		update = getIntent().getBooleanExtra("update", false);
		if (update) {
			info = (FavorableListInfo) getIntent().getSerializableExtra(
					"FavorableListInfo");
			if (info != null) {
				startTxt.setText(info.getStart_time());
				endTxt.setText(info.getEnd_time());
				priceEdit.setText("" + info.getFilled());
				way = info.getWay();
				// Only these three way strings change the selection. Any other value keeps the
				// defaults, with 送 selected and 减 not.
				if ("0".equals(way)) {
					isJian = true;
					jianFrame.setBackgroundResource(R.drawable.city_per_bg);
					jianTxt.setTextColor(context.getResources().getColor(
							R.color.yes));
					jianImg.setVisibility(View.VISIBLE);
					isSong = false;
					songFrame.setBackgroundResource(R.drawable.city_nor_bg);
					songTxt.setTextColor(context.getResources().getColor(
							R.color.base_text));
					songImg.setVisibility(View.GONE);
				} else if ("1".equals(way)) {
					isSong = true;
					songFrame.setBackgroundResource(R.drawable.city_per_bg);
					songTxt.setTextColor(context.getResources().getColor(
							R.color.yes));
					songImg.setVisibility(View.VISIBLE);
					isJian = false;
					jianFrame.setBackgroundResource(R.drawable.city_nor_bg);
					jianTxt.setTextColor(context.getResources().getColor(
							R.color.base_text));
					jianImg.setVisibility(View.GONE);
				} else if ("0,1".equals(way)) {
					isJian = true;
					jianFrame.setBackgroundResource(R.drawable.city_per_bg);
					jianTxt.setTextColor(context.getResources().getColor(
							R.color.yes));
					jianImg.setVisibility(View.VISIBLE);
					isSong = true;
					songFrame.setBackgroundResource(R.drawable.city_per_bg);
					songTxt.setTextColor(context.getResources().getColor(
							R.color.yes));
					songImg.setVisibility(View.VISIBLE);
				}
				// A stored value of 1 switches the toggle on. Any other value leaves it off, as
				// getBtnListener set it.
				is_free_ship = info.getIs_free_ship();
				if (1 == is_free_ship) {
					is_free_shipButton.setToggleOn();
				}
				only_mermber = info.getOnly_mermber();
				if (1 == only_mermber) {
					only_mermberButton.setToggleOn();
				}
			}
		}
		// Limits the amount input after each edit to at most 9 characters without a decimal point,
		// or 2 digits after the point.
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				// posDot is -1 when there is no dot and 0 when the text starts with one; both
				// cases get the length cap. For example, typing a tenth digit into "123456789"
				// deletes that character at index 9.
				if (posDot <= 0) {
					if (temp.length() > 9) {
						edt.delete(9, 10);
					}
					return;
				} else {
					// Example: for "12.345", posDot is 2 and 6 - 2 - 1 = 3 digits follow, so the
					// character at index 5 is deleted, giving "12.34".
					if ((temp.length() - posDot - 1) > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}

			}
		});
	}

	/** 下一步按钮 */
	@OnClick(value = R.id.next_step_btn)
	public void onclickNext(View view) {
		// Request code 1; the result is handled in onActivityResult.
		if (getData()) {
			Intent intent = new Intent(SetFavorableTypeActivity.this,
					SetFavorableDetailsActivity.class);
			intent.putExtra("range", range);
			intent.putExtra("way", way);
			intent.putExtra("filled", filled);
			intent.putExtra("is_free_ship", is_free_ship);
			intent.putExtra("only_mermber", only_mermber);
			intent.putExtra("starttime", starttime);
			intent.putExtra("endtime", endtime);
			// info is null unless this screen was opened for an update.
			intent.putExtra("FavorableListInfo", info);
			intent.putExtra("update", update);
			animStartForResult(intent, 1);
		}
	}

	/** 送方式 */
	@OnClick(value = R.id.set_favorable_song_farmelayout)
	public void onclickSongFarmeLayout(View view) {
		// Flips the 送 option; the selected look is city_per_bg, the yes colour and a visible check
		// image.
		if (isSong) {
			isSong = false;
			songFrame.setBackgroundResource(R.drawable.city_nor_bg);
			songTxt.setTextColor(context.getResources().getColor(
					R.color.base_text));
			songImg.setVisibility(View.GONE);
		} else {
			isSong = true;
			songFrame.setBackgroundResource(R.drawable.city_per_bg);
			songTxt.setTextColor(context.getResources().getColor(R.color.yes));
			songImg.setVisibility(View.VISIBLE);
		}

	}

	/** 减方式 */
	@OnClick(value = R.id.set_favorable_jian_farmelayout)
	public void onclickJianFarmeLayout(View view) {
		if (isJian) {
			isJian = false;
			jianFrame.setBackgroundResource(R.drawable.city_nor_bg);
			jianTxt.setTextColor(context.getResources().getColor(
					R.color.base_text));
			jianImg.setVisibility(View.GONE);
		} else {
			isJian = true;
			jianFrame.setBackgroundResource(R.drawable.city_per_bg);
			jianTxt.setTextColor(context.getResources().getColor(R.color.yes));
			jianImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each is 1 when its toggle is on and 0 when it is off, starting at 0.
	 */
	private int is_free_ship, only_mermber, is_xuqiu;

	/**
	 * Finds the three toggles, resets each to off, and maps each toggle's on/off state to its int
	 * field.
	 */
	public void getBtnListener() {
		is_free_shipButton = (ToggleButton) findViewById(R.id.set_favorable_type_is_free_ship);
		is_free_shipButton.setToggleOff();
		is_free_shipButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) { // 开关切换
				if (on) {
					is_free_ship = 1;
					Log.i(TAG, "is_free_ship " + is_free_ship);
				} else {
					is_free_ship = 0;
					Log.i(TAG, "is_free_ship " + is_free_ship);
				}
			}
		});
		only_mermberButton = (ToggleButton) findViewById(R.id.set_favorable_type_only_mermber);
		only_mermberButton.setToggleOff();
		only_mermberButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) { // 开关切换
				if (on) {
					only_mermber = 1;
					Log.i(TAG, "only_mermber " + only_mermber);
				} else {
					only_mermber = 0;
					Log.i(TAG, "only_mermber " + only_mermber);
				}
			}
		});
		is_xuqiuButton = (ToggleButton) findViewById(R.id.set_favorable_type_is_xuqiu);
		is_xuqiuButton.setToggleOff();
		is_xuqiuButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) { // 开关切换
				if (on) {
					is_xuqiu = 1;
					Log.i(TAG, "is_xuqiu " + is_xuqiu);
				} else {
					is_xuqiu = 0;
					Log.i(TAG, "is_xuqiu " + is_xuqiu);
				}
			}
		});
	}

	@OnClick(value = { R.id.set_favorable_type_starttime_layout,// 开始时间
			R.id.set_favorable_type_endtime_layout,// 结束时间
	})
	public void onclickStartImg(View view) {
		// Tag 1 targets the start time and tag 2 the end time.
		switch (view.getId()) {
		case R.id.set_favorable_type_starttime_layout:
			showTimeDialog(1);
			break;
		case R.id.set_favorable_type_endtime_layout:
			showTimeDialog(2);
			break;
		}
	}

	/**
	 * Shows a dialog with a date picker and a 24-hour time picker, both preset to now. One button
	 * writes the current time and the other writes the picked time through setTime. Blocking
	 * descendant focus keeps the picker fields from opening the keyboard.
	 */
	private void showTimeDialog(final int tag) {

		View view = getLayoutInflater().inflate(R.layout.activity_datatime_layout, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (android.widget.TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		Date time = new Date();
		timePicker.setCurrentHour(time.getHours());
		timePicker.setCurrentMinute(time.getMinutes());
		resizePikcer(datePicker);// 调整其大小
		resizePikcer(timePicker);
		Calendar cal = Calendar.getInstance();
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(SetFavorableTypeActivity.this, view);
		TextView aTxt = (TextView) dialog.findViewById(R.id.datatime_layout_1);
		TextView bTxt = (TextView) dialog.findViewById(R.id.datatime_layout_2);
		dialog.show();
		
		aTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same pattern that getData parses, so the result passes its date
				// comparison.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String date = sDateFormat.format(new Date());
				if (tag == 1) {
					startTxt.setText(date);
				} else if (tag == 2) {
					endTxt.setText(date);
				}
				dialog.dismiss();
			}
		});
		
		bTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {									
				setTime(datePicker, timePicker, tag);				
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shared by setTime; each is rebuilt from the time picker on every confirm.
	 */
	private String hour = "", minute = "";

	private void setTime(DatePicker datePicker, android.widget.TimePicker timePicker, final int tag) {
		// DatePicker months are 0-based, hence the +1.
		String month = "" + (datePicker.getMonth() + 1), day = "" + datePicker.getDayOfMonth();
		hour = "" + timePicker.getCurrentHour();
		minute = "" + timePicker.getCurrentMinute();
		timePicker.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(android.widget.TimePicker view, int hourOfDay, int minuteOfHour) {
				hour = "" + hourOfDay;
				minute = "" + minuteOfHour;
			}
		});
		// Each part is padded to two digits. Example: picking month index 2, day 5, 9:07 gives
		// "03", "05", "09" and "07", so the text is "<year>-03-05 09:07".
		if (month.length() == 1) {
			month = "0" + month;
		}
		if (day.length() == 1) {
			day = "0" + day;
		}
		if (hour.length() == 1) {
			hour = "0" + hour;
		}
		if (minute.length() == 1) {
			minute = "0" + minute;
		}
		if (tag == 1) {
			starttime = "" + datePicker.getYear() + "-" + month + "-" + day + " " + hour + ":" + minute;
			startTxt.setText(starttime);
		} else if (tag == 2) {
			endtime = "" + datePicker.getYear() + "-" + month + "-" + day + " " + hour + ":" + minute;
			endTxt.setText(endtime);
		}
	}

	/**
	 * Leaves with RESULT_OK, the same as the back button.
	 */
	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {

	}

	/**
	 * Checks, in order: start time, end time, an amount is present, the amount is at least 0.01,
	 * the times differ, end is not before start, and an option is chosen. The first failure shows
	 * a toast and returns false. Only when every check passes are way and the fields set for
	 * onclickNext.
	 */
	public boolean getData() {
		boolean flag = false;
		starttime = startTxt.getText().toString().trim();
		endtime = endTxt.getText().toString().trim();
		filled = priceEdit.getText().toString().trim();
		try {
			// Text such as "." fails to parse, so money becomes null and the amount check rejects
			// it.
			money = Double.parseDouble(filled);
		} catch (Exception e) {
			money = null;
		}
		if (TextUtils.isEmpty(starttime)) {
			T.s(SetFavorableTypeActivity.this, "请选择活动开始时间");
		} else if (TextUtils.isEmpty(endtime)) {
			T.s(SetFavorableTypeActivity.this, "请选择活动结束时间");
		} else if (TextUtils.isEmpty(filled)) {
			T.s(SetFavorableTypeActivity.this, "请输入消费满金额");
		} else if (money == null || money < 0.01) {
			T.s(SetFavorableTypeActivity.this, "金额不能小于0.01元");
		} else if (starttime.equals(endtime)) {
			T.s(SetFavorableTypeActivity.this, "开始时间和结束时间不能相同");
		} else {
			// 当结束时间早于开始时间，弹出提示，值不会被提交
			try {
				// If either time fails to parse, the exception is only logged and validation goes
				// on to the option check.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.CHINA);
				Date start = sdf.parse(starttime);
				Date end = sdf.parse(endtime);
				boolean b = end.before(start);
				if (b) {
					T.s(SetFavorableTypeActivity.this, "结束时间不能早于开始时间");
					return flag;
				}
			} catch (Exception e) {
				Log.i("AAAA", "" + e.toString());
			}
			// Maps the two selections to the way code.
			if (isSong && !isJian) {// 送
				way = "1";
			} else if (isJian && !isSong) {// 减
				way = "0";
			} else if (isSong && isJian) {// 送+减
				way = "0,1";
			} else {
				T.s(SetFavorableTypeActivity.this,
						"请选择优惠方式");
				return flag;
			}
			flag = true;
		}
		return flag;
	}

	@OnClick(value = R.id.base_finish_layout)
	public void back(View view) {
		// Hides the soft keyboard if it is active. Any exception, for example when no view has
		// focus, is ignored so the screen still closes.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(SetFavorableTypeActivity.this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
		// Returns RESULT_OK, the same as onKeydown.
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void onBusinessResponse(FavorableInfo result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (result != null) {
			// 网络请求不成功或异常等情况,提示用户,不再继续后续操作
			if ("conn_error".equals(result.getRange())) {
				Log.i(TAG, "conn_error");
				T.s(context,
						getResources().getString(R.string.conn_error));

			} else if ("get_favorableInfo_error".equals(result.getRange())) {
				Log.i(TAG, "get_favorableInfo_error");
			} else if ("get_favorableInfo_catch".equals(result.getRange())) {
				Log.i(TAG, "get_favorableInfo_catch");
			} else {
				Log.i(TAG, "get_favorableInfo_success");
				favorableInfo = result;
				if (favorableInfo != null) {
					Log.i(TAG, favorableInfo.toString());
				}
			}
		}
	}

	@Override
	public void back() {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (model != null) {
			model.stopHttp();
		}

	}

	/**
	 * 调整日期和时间选择器的大小
	 * */
	private void resizePikcer(FrameLayout tp) {

		// Narrows every NumberPicker found inside a date or time picker so both fit side by side
		// in the dialog.
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
	}

	/**
	 * 得到viewGroup里面的numberpicker组件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		// Collects direct NumberPicker children. When a LinearLayout child contains pickers, that
		// nested list is returned at once, ending the scan of the later siblings.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}

	/**
	 * 调整numberpicker大小
	 * */
	private void resizeNumberPicker(NumberPicker np) {
		// A width of 120 is in pixels because LayoutParams take raw pixels, with 2-pixel side
		// margins.
		int wp = 120;
		int hp = LinearLayout.LayoutParams.WRAP_CONTENT;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wp,
				hp);
		params.setMargins(2, 0, 2, 0);
		np.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 33 from the details screen is passed on as this screen's result, so the
		// caller also sees 33.
		if (resultCode == 33) {
			new Intent();
			setResult(33);
			animFinish();
		}
	}

}
