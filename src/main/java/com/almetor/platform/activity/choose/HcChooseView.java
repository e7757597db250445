/*
 * Drives a dropdown filter panel with trade, area and screen tabs inside a host view, and turns
 * the user's picks into LoadDataBen messages. Tab clicks go through onClick to setTranviewIsShow,
 * which opens, switches or closes the shared panel and restyles the three tab labels. Item clicks
 * in the lists and grids send what 123 for a trade filter or what 124 for an area or distance
 * filter to handler, and most of them then close the panel. Trade rows are read on worker threads
 * and come back through handlerRefresh. Area rows are read on the calling thread for the city held
 * in the static cityLocation, which is set by a location lookup or by setOnActivityResult.
 * Location status text goes to basehandler as what 100.
 */
package com.almetor.platform.activity.choose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.adapter.CityLeftHcChooseAdapter;
import com.almetor.platform.activity.adapter.CityNearbyMyAdapter;
import com.almetor.platform.activity.adapter.TradeLeftMyAdapter;
import com.almetor.platform.activity.adapter.TradeRightMyAdapter;
import com.almetor.platform.activity.provide.LocationGetBack;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.database.trade.TradeDbMgr;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.LoadDataBen;
import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.util.LocationBaiduUtil;

import java.util.ArrayList;

public class HcChooseView implements View.OnClickListener {
	/**
	 * Highlighted cell in the distance grid, or -1 when a district in the lower grid is picked
	 * instead.
	 */
	private int indextop;
	private String currentLeftTreecode;
	private Activity context;
	private Fragment fragment;
	private ProvideModel provideModel;
	private Handler handler;
	private Handler basehandler;
	private View view;
	private LinearLayout baseshow_list, lin_city, lin_screen;
	private ListView listview_left;
	private GridView listview_right2, gridview_cityFujin, gridview_cityall;
	/**
	 * Which content the panel shows: 1 trade, 2 area, 3 screen. setTranviewIsShow compares it so
	 * that a second tap on the same tab closes the panel.
	 */
	private int showtype;
	private CityNearbyMyAdapter cityNearbyMyAdapter;
	private CityLeftHcChooseAdapter city2MyAdapter;
	private TradeLeftMyAdapter tradeLeftHcChooseAdapter;
	private TradeRightMyAdapter tradeHcChooseAdapter;
	/**
	 * Together with currentLeftTreecode, holds the name and treecode of the last first-level trade
	 * picked at a position above 0, so a later 全部 pick in the right list can reuse them.
	 */
	private String letTradeString;
	private String letCityString;
	private int lefttypedirection;
	private int righttypedirection;
	private TextView tv_base_home_city, tv_base_home_screen, tv_base_home_trade;
	/**
	 * Static, so the chosen or located city outlives this instance and is shared by every
	 * HcChooseView. showcity starts a location lookup only while it is null.
	 */
	private static  CityBean cityLocation;

	ArrayList<TradeBean> leftTradeData;
	ArrayList<TradeBean> rightTradeData;

	ArrayList<CityBean> leftCityData;
	ArrayList<CityBean> rightCityData;

	/**
	 * Row highlighted in the left trade list. It is kept across reloads so that message 100 can
	 * restore the highlight.
	 */
	private int leftTradeISpitchon = 0;
	private int leftCityISpitchon = 0;

	/**
	 * Highlighted district in the lower grid, -1 for none. setLeftCityData passes it to the
	 * adapter so a reload keeps the highlight.
	 */
	private int indexBottom = -1;
	private String left_arae_treecode_01;

	/**
	 * Must be constructed on a thread with a Looper, because handlerRefresh uses the no-argument
	 * Handler constructor, which binds to the constructing thread.
	 */
	public HcChooseView(Activity context, View view, Fragment fragment, Handler handler, Handler basehandler) {
		this.context = context;
		this.view = view;
		this.handler = handler;
		this.basehandler = basehandler;
		this.fragment = fragment;
		initView();
		setOnkListener();
	}

	/**
	 * Finds the panel views and binds an empty adapter to each list and grid before any data
	 * exists. The four item listeners below hold all of the selection logic.
	 */
	private void initView() {
		baseshow_list = (LinearLayout) view.findViewById(R.id.baseshow_list);
		lin_city = (LinearLayout) view.findViewById(R.id.lin_city);
		listview_left = (ListView) view.findViewById(R.id.listview_left);
		listview_right2 = (GridView) view.findViewById(R.id.listview_right2);
		lin_screen = (LinearLayout) view.findViewById(R.id.lin_screen);
		view.findViewById(R.id.lin_city).setOnClickListener(this);
		tv_base_home_city = (TextView) view.findViewById(R.id.tv_base_home_city);
		tv_base_home_screen = (TextView) view.findViewById(R.id.tv_base_home_screen);
		tv_base_home_trade = (TextView) view.findViewById(R.id.tv_base_home_trade);
		tradeLeftHcChooseAdapter = new TradeLeftMyAdapter(context);
		tradeHcChooseAdapter = new TradeRightMyAdapter(context);
		listview_left.setAdapter(tradeLeftHcChooseAdapter);
		listview_right2.setAdapter(tradeHcChooseAdapter);
		gridview_cityFujin = (GridView) view.findViewById(R.id.gridview_cityFujin);
		cityNearbyMyAdapter = new CityNearbyMyAdapter(context);
		gridview_cityFujin.setAdapter(cityNearbyMyAdapter);
		gridview_cityall = (GridView) view.findViewById(R.id.gridview_cityall);
		city2MyAdapter = new CityLeftHcChooseAdapter(context);
		gridview_cityall.setAdapter(city2MyAdapter);
		gridview_cityFujin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				// Picking a distance cell clears the lower-grid highlight, so at most one cell
				// across both grids shows as selected.
				indextop = position;
				cityNearbyMyAdapter.refresh(position);
				indexBottom = -1;
				city2MyAdapter.refresh(indexBottom);

				LoadDataBen loadDataBen = new LoadDataBen();
				Message msg = new Message();

				// Positions 0 to 3 each send what 124. Position 0 sends an area treecode, and
				// positions 1 to 3 send a distance of 1000, 3000 or 5000 that matches the 1km, 3km
				// or 5km label. Any other position only moves the highlight and leaves the panel
				// open.
				switch (position) {
				case 0:
					// Position 0 reads the static location; before a fix there is none, and the
					// list then falls back to the located city's treecode.
					loadDataBen.setArea_treecode(cityLocation == null ? null : cityLocation.getTreecode());
					msg.what = 124;
					msg.obj = loadDataBen;
					handler.sendMessage(msg);
					tv_base_home_city.setText("全城");
					closeShow();
					break;
				case 1:

					loadDataBen.setDistance(1000);
					msg.what = 124;
					msg.obj = loadDataBen;
					handler.sendMessage(msg);
					tv_base_home_city.setText("附近1km");
					closeShow();
					break;

				case 2:
					loadDataBen.setDistance(3000);
					msg.what = 124;
					msg.obj = loadDataBen;
					handler.sendMessage(msg);
					tv_base_home_city.setText("附近3km");
					closeShow();
					break;
				case 3:
					loadDataBen.setDistance(5000);
					msg.what = 124;
					msg.obj = loadDataBen;
					handler.sendMessage(msg);
					tv_base_home_city.setText("附近5km");
					closeShow();
					break;

				default:
					break;
				}

			}
		});
		gridview_cityall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				// Mirrors the distance grid: a district pick clears the upper highlight and
				// filters by that district's treecode. A null item only moves the highlight.
				indextop = -1;
				cityNearbyMyAdapter.refresh(indextop);
				indexBottom = position;
				city2MyAdapter.refresh(position);
				Object obj = parent.getAdapter().getItem(position);
				CityBean cityBean = (CityBean) obj;
				if (cityBean != null) {
					LoadDataBen loadDataBen = new LoadDataBen();
					loadDataBen.setArea_treecode(cityBean.getTreecode());
					Message msg = new Message();
					msg.what = 124;
					msg.obj = loadDataBen;
					handler.sendMessage(msg);
					tv_base_home_city.setText(cityBean.getName());
					closeShow();
				}
			}
		});
		listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null && obj instanceof TradeBean) {
					TradeBean tr = (TradeBean) parent.getAdapter().getItem(position);
					// Row 0 is the entry that setLeftTradeData inserts ahead of the database rows.
					// Picking it applies that entry's treecode at once, resets the highlight to
					// row 0 and empties the right list.
					if (position == 0) {
						closeShow();
						Message msg = new Message();
						msg.what = 123;
						LoadDataBen loadDataBen = new LoadDataBen();
						loadDataBen.setTrade_treecode(tr.getTreecode());
						msg.obj = loadDataBen;
						handler.sendMessage(msg);
						tv_base_home_trade.setText(tr.getName());
						leftTradeISpitchon = 0;
						tradeLeftHcChooseAdapter.refurbish(leftTradeData, leftTradeISpitchon);
						if (rightTradeData != null) {
							rightTradeData.clear();
						}
						tradeHcChooseAdapter.refurbish(null);

					} else {
						// Other rows do not filter yet. They store the name and treecode for a
						// later 全部 pick in the right list, then load this trade's second-level
						// rows by id.
						letTradeString = tr.getName();
						currentLeftTreecode = tr.getTreecode();
						// Nulling the reference makes setRightTradeData build a new list instead
						// of clearing the old one.
						rightTradeData = null;
						leftTradeISpitchon = position;
						tradeLeftHcChooseAdapter.refurbish(leftTradeData, position);
						if (tr != null) {
							setRightTradeData(tr.getId());
						}

					}

				}
			}
		});

		listview_right2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				// The panel closes first, even when the item is null and no filter is sent.
				closeShow();
				TradeBean tb = (TradeBean) parent.getAdapter().getItem(position);
				if (tb != null) {
					Message msg = new Message();
					msg.what = 123;
					LoadDataBen loadDataBen = new LoadDataBen();
					// A 全部 row stands for the whole first-level trade, so it filters by the stored
					// parent treecode and shows the parent's name. The label stays unchanged if no
					// parent name was stored. Any other row filters by its own treecode.
					if (tb.getName().equals("全部")) {
						loadDataBen.setTrade_treecode(currentLeftTreecode);
						if (!TextUtils.isEmpty(letTradeString)) {
							tv_base_home_trade.setText(letTradeString);
						}
						msg.obj = loadDataBen;
						handler.sendMessage(msg);
					} else {
						loadDataBen.setTrade_treecode(tb.getTreecode());
						tv_base_home_trade.setText(tb.getName());
						msg.obj = loadDataBen;
						handler.sendMessage(msg);
					}
				}
			}
		});
	}

	private class ViewHolder {
		ImageView left_lin;
		TextView textView;

	}

	/**
	 * Marks tab type 1 (trade), 2 (area) or 3 (screen) as open by setting the highlighted leading
	 * icon, the open-state arrow on the right and red text. Any other type changes nothing.
	 */
	private void setViewOpen(int type) {
		Resources res = context.getResources();
		Drawable dr02 = res.getDrawable(R.drawable.icon_shang);
		switch (type) {
		case 1:
			Drawable dr01 = res.getDrawable(R.drawable.icon_home_trade_per);
			tv_base_home_trade.setCompoundDrawablesWithIntrinsicBounds(dr01, null, dr02, null);
			tv_base_home_trade.setTextColor(res.getColor(R.color.red));
			break;
		case 2:
			Drawable dr03 = res.getDrawable(R.drawable.icon_home_city_per);
			tv_base_home_city.setCompoundDrawablesWithIntrinsicBounds(dr03, null, dr02, null);
			tv_base_home_city.setTextColor(res.getColor(R.color.red));
			break;
		case 3:
			Drawable dr04 = res.getDrawable(R.drawable.icon_home_select_screen_per);
			tv_base_home_screen.setCompoundDrawablesWithIntrinsicBounds(dr04, null, dr02, null);
			tv_base_home_screen.setTextColor(res.getColor(R.color.red));
			break;
		default:
			break;
		}
	}

	/**
	 * Inverse of setViewOpen for the same type numbers: restores the plain icon, the closed-state
	 * arrow and the base text colour.
	 */
	private void setViewClose(int type) {
		Resources res = context.getResources();
		Drawable dr02 = res.getDrawable(R.drawable.icon_red_below);
		switch (type) {
		case 1:
			Drawable dr01 = res.getDrawable(R.drawable.icon_home_trade);
			tv_base_home_trade.setCompoundDrawablesWithIntrinsicBounds(dr01, null, dr02, null);
			tv_base_home_trade.setTextColor(res.getColor(R.color.base_text));
			break;
		case 2:
			Drawable dr03 = res.getDrawable(R.drawable.icon_home_city);
			tv_base_home_city.setCompoundDrawablesWithIntrinsicBounds(dr03, null, dr02, null);
			tv_base_home_city.setTextColor(res.getColor(R.color.base_text));
			break;
		case 3:
			Drawable dr04 = res.getDrawable(R.drawable.icon_home_select_screen);
			tv_base_home_screen.setCompoundDrawablesWithIntrinsicBounds(dr04, null, dr02, null);
			tv_base_home_screen.setTextColor(res.getColor(R.color.base_text));
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the panel and resets all three tabs. showtype keeps its value, which does no harm
	 * because setTranviewIsShow reopens a hidden panel without checking it.
	 */
	public void closeShow() {
		baseshow_list.setVisibility(View.GONE);
		setViewClose(1);
		setViewClose(2);
		setViewClose(3);
	}

	/**
	 * 设置点击监听
	 */
	private void setOnkListener() {
		view.findViewById(R.id.select_city).setOnClickListener(this);
		view.findViewById(R.id.trade).setOnClickListener(this);
		view.findViewById(R.id.select_screen).setOnClickListener(this);
	}

	/**
	 * With the panel open, type 0 or the tab already shown closes it, and a different tab swaps
	 * the content in place. With the panel hidden, it is made visible and filled for the tab.
	 * isShown also requires every ancestor to be visible, so a panel inside a hidden parent counts
	 * as closed. Example: trade is open (showtype 1); tapping area calls showcity, and tapping
	 * area again calls closeShow.
	 */
	private void setTranviewIsShow(int type) {
		if (baseshow_list.isShown()) {
			if (type == 0) {
				closeShow();
				return;
			}
			if (showtype == type) {
				closeShow();
				return;
			}
		} else {
			baseshow_list.setVisibility(View.VISIBLE);
		}
		switch (type) {
		case 1:
			showtrade();
			break;
		case 2:
			showcity();
			break;
		case 3:
			gridview_cityall.setVisibility(View.GONE);
			listview_left.setVisibility(View.GONE);
			showscreen();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the two trade lists, hides the area and screen parts, and reloads the first-level
	 * trades every time this tab opens.
	 */
	private void showtrade() {
		setViewOpen(1);
		setViewClose(2);
		setViewClose(3);
		showtype = 1;
		lin_city.setVisibility(View.GONE);
		lin_screen.setVisibility(View.GONE);
		listview_left.setVisibility(View.VISIBLE);
		gridview_cityall.setVisibility(View.GONE);
		listview_right2.setVisibility(View.VISIBLE);
		listview_left.setVisibility(View.VISIBLE);
		setLeftTradeData();
	}

	/**
	 * The list is emptied here; the rows are read on a worker thread and put in the list, and the
	 * adapter refreshed, when message 100 arrives.
	 */
	private void setLeftTradeData() {

		if (leftTradeData == null) {
			leftTradeData = new ArrayList<TradeBean>();
		}
		leftTradeData.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Built on the worker thread and inserted at index 0, so row 0 of the left list is
				// this entry, which the row-0 branch of the left-list listener relies on.
				TradeBean cbb = new TradeBean();
				cbb.setName("所有行业");
				ArrayList<TradeBean> array = TradeDbMgr.getInstance(context).getOneLevelArrListTradeProvide();
				array.add(0, cbb);
				// The worker never touches leftTradeData itself; message 100 copies the rows in on
				// the handler's thread.
				handlerRefresh.obtainMessage(100, array).sendToTarget();
			}
		}).start();

	}

	/**
	 * Reuses or creates the list, loads second-level trades for the given id off the UI thread,
	 * and hands them on with message 101, which fills the list.
	 */
	private void setRightTradeData(final int id) {
		if (rightTradeData != null) {
			rightTradeData.clear();
		} else {
			rightTradeData = new ArrayList<TradeBean>();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list was created before this thread started, so message 101 can clear and
				// fill it without a null check.
				handlerRefresh.obtainMessage(101, TradeDbMgr.getInstance(context).getTwoLevelArrListTradeProvide(id)).sendToTarget();
			}
		}).start();

	}

	/**
	 * A non-null argument replaces the stored city, and null reuses it. While no city is known
	 * nothing is loaded. Otherwise the query for the city's id runs on the calling thread, and the
	 * grid is refilled with the rows CityDbMgr returns for that id.
	 */
	private void setLeftCityData(CityBean cityLocation2) {
		if(cityLocation2!=null){
			cityLocation=cityLocation2;
		}
		if (cityLocation != null) {
			ArrayList<CityBean> leftCityData2 = CityDbMgr.getInstance(context).getTwoLevelArrListTradecity(cityLocation.getId());
			if (leftCityData == null) {
				leftCityData = new ArrayList<CityBean>();
			}
			leftCityData.clear();
			leftCityData.addAll(leftCityData2);
			lefttypedirection = 3;
			city2MyAdapter.refresh(leftCityData, indexBottom);
		}
	}

	/**
	 * Builds a leading 全部区域 entry that carries the given treecode, appends the rows read for id,
	 * and then signals with what 102.
	 */
	private void setRightCityData(final int id, final String treecode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (rightCityData == null) {
					rightCityData = new ArrayList<CityBean>();
				}
				CityBean tbb = new CityBean();
				tbb.setName("全部区域");
				tbb.setTreecode(treecode);
				rightCityData.add(tbb);
				ArrayList<CityBean> rightCityData2 = CityDbMgr.getInstance(context).getTwoLevelArrListTradecity(id);
				rightCityData.addAll(rightCityData2);
				righttypedirection = 4;
				handlerRefresh.sendEmptyMessage(102);

			}
		}).start();

	}

	/**
	 * Only the screen section stays visible; both trade lists and the district grid are hidden.
	 */
	private void showscreen() {
		setViewOpen(3);
		setViewClose(2);
		setViewClose(1);
		showtype = 3;
		lin_city.setVisibility(View.GONE);
		lin_screen.setVisibility(View.VISIBLE);
		listview_left.setVisibility(View.GONE);
		gridview_cityall.setVisibility(View.GONE);
		listview_right2.setVisibility(View.GONE);
	}

	/**
	 * Shows the area section with its district grid. With no stored city it starts a location
	 * lookup, which fills the grid only if it succeeds; otherwise it reloads the grid from the
	 * stored city.
	 */
	private void showcity() {
		setViewOpen(2);
		setViewClose(1);
		setViewClose(3);
		showtype = 2;
		lin_city.setVisibility(View.VISIBLE);
		lin_screen.setVisibility(View.GONE);
		listview_left.setVisibility(View.VISIBLE);
		gridview_cityall.setVisibility(View.VISIBLE);
		listview_right2.setVisibility(View.GONE);
		listview_left.setVisibility(View.GONE);
		if (cityLocation == null) {
			setLocationText();
		} else {
			setLeftCityData(null);
		}
	}

	// 刷新行业下拉列表的数据
	@SuppressLint("HandlerLeak")
	Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Replaces the rows with the worker's list (the synthetic entry plus the
				// first-level trades) and reapplies the saved highlight.
				leftTradeData.clear();
				leftTradeData.addAll((ArrayList<TradeBean>) msg.obj);
				lefttypedirection = 1;
				tradeLeftHcChooseAdapter.refurbish(leftTradeData, leftTradeISpitchon);
				// Before any second-level load, the right adapter is emptied, but only when area
				// data is already present.
				if (rightTradeData == null) {
					if (leftCityData != null && leftCityData.size() > 0) {
						tradeHcChooseAdapter.refurbish(null);
					}
				}
				break;

			case 101:
				// Copies in the second-level rows for the trade last picked in the left list.
				rightTradeData.clear();
				rightTradeData.addAll((ArrayList<TradeBean>) msg.obj);
				righttypedirection = 2;
				tradeHcChooseAdapter.refurbish(rightTradeData);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts a progress text to basehandler, then starts the location lookup. Its callback posts
	 * either a failure text or the city's name, and only a found city is stored and loaded into
	 * the grid.
	 */
	private void setLocationText() {
		Message msg = new Message();
		msg.what = 100;
		msg.obj = "正在定位";
		basehandler.sendMessage(msg);
		LocationGetBack locationGetBack = new LocationGetBack() {
			@Override
			public void getCitybean(CityBean cityLocation) {
				if (cityLocation == null) {
					Message msg = new Message();
					msg.what = 100;
					msg.obj = "定位失败";
					basehandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 100;
					msg.obj = cityLocation.getName();
					basehandler.sendMessage(msg);
					setLeftCityData(cityLocation);
				}

			}
		};
		LocationBaiduUtil.getInstance(locationGetBack).initLocation(context.getApplicationContext()).start(null, 1);
	}

	@Override
	public void onClick(View v) {

		// Tab ids map to setTranviewIsShow types 1 to 3, and R.id.view maps to 0, which closes an
		// open panel.
		switch (v.getId()) {
		case R.id.trade:
			setTranviewIsShow(1);
			break;
		case R.id.select_city:
			setTranviewIsShow(2);
			break;
		case R.id.select_screen:
			setTranviewIsShow(3);
			break;
		case R.id.view:
			setTranviewIsShow(0);
			break;

		default:
			break;
		}

	}

	/**
	 * Reacts only to request code 1 with a CityBean under the citybean extra. The chosen city
	 * replaces the static one and its name goes to basehandler. The area label is reset to 全城, and
	 * a what 124 filter for the city's treecode is sent before the district grid is reloaded from
	 * that city.
	 */
	public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (data != null) {
				CityBean dataStr = (CityBean) data.getSerializableExtra("citybean");
				if (dataStr != null) {
					cityLocation=dataStr;
					Message msg3 = new Message();
					msg3.what = 100;
					msg3.obj = cityLocation.getName();
					basehandler.sendMessage(msg3);
					rightCityData = null;
					tv_base_home_city.setText("全城");
					LoadDataBen loadDataBen = new LoadDataBen();
					loadDataBen.setArea_treecode(dataStr.getTreecode());
					righttypedirection = 4;
					Message msg = new Message();
					msg.what = 124;
					msg.obj = loadDataBen;
					handler.sendMessage(msg);
					setLeftCityData(null);

				}
			}
		}
	}
}
