/*
 * Shared base for the home list screens. onActivityCreated binds the common header, error area,
 * list, staggered grid and two pull-to-refresh frames from fragment_base_home, then calls the
 * subclass hook initialize(), so subclasses can use every bound view there. Header taps open
 * search, city change, QR capture, or the login or cart screen depending on login state.
 * onActivityResult branches on the returned result code rather than the request code. A non-empty
 * fragment tag is treated as a search query and hides the top header, and filter views made by
 * initSearchView share basehandler to update the city label.
 */
package com.almetor.platform.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.camera.qrcode.CaptureActivity;
import com.almetor.platform.activity.choose.HcChooseView;
import com.almetor.platform.activity.choose.ScreenChooseView;
import com.almetor.platform.activity.choose.city.ChangeCityActivity;
import com.almetor.platform.activity.home.search.SearchInputActivity;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.shop.ShopHomeActivity;
import com.almetor.platform.activity.shopcart.ShopCartActivity;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.UIErrorMast;
import com.almetor.platform.widget.grid.StaggeredGridView;
import com.almetor.platform.widget.listview.refresh.PtrClassicFrameLayout;

public abstract class HomeBaseFragment extends Fragment implements OnClickListener, IRequestBasetListener {
    private static final String TAG = "HomeBaselFragment";
    public boolean isRefresh;
    /**
     * Paging offset for list requests; startListView puts it back to 0 when isRefresh is set.
     */
    public int start = 0;
    public int loadtype;
    public String base_treecode;
    public boolean isLoadOver = false;
    public boolean isLoad = false;
    public View mParent;
    public PtrClassicFrameLayout ptrClassicFrameLayout01;
    public PtrClassicFrameLayout ptrClassicFrameLayout02;
    public ListView listview;
    public StaggeredGridView multiColumnListView;
    public ImageView iv_list_chage;
    public ImageView lines;
    public LinearLayout linerror;
    public UIErrorMast uiErrorMast;
    public ScreenChooseView screenChooseView;
    public HcChooseView hcChooseView;
    public String inputContent;
    View footer;
    private TextView tv_qccity;
    private LinearLayout home_top;


    /**
     * Called from onHiddenChanged before the filter popup is closed, so the subclass reacts to
     * being shown or hidden first.
     */
    public abstract void onMyHiddenChanged(boolean hidden);

    /**
     * Runs last in onActivityCreated, after every shared view is bound and its listener set.
     */
    public abstract void initialize();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	Log.i(TAG, "onActivityCreated()");
	super.onActivityCreated(savedInstanceState);
	mParent = this.getView();
	VersionActivityManager.getInstance().addActivity(getActivity());
	tv_qccity = (TextView) mParent.findViewById(R.id.tv_qccity);
	tv_qccity.setOnClickListener(this);
	linerror = (LinearLayout) mParent.findViewById(R.id.linerror);
	uiErrorMast = new UIErrorMast(getActivity(), linerror);
	home_top = (LinearLayout) mParent.findViewById(R.id.home_top);
	isRefresh = true;
	// SearchOutcomeActivity adds its fragments with the search text as tag, so a non-empty tag
	// marks a results page and the top header is hidden.
	inputContent = getTag();
	if (!TextUtils.isEmpty(inputContent)) {
	    home_top.setVisibility(View.GONE);
	}
	listview = (ListView) mParent.findViewById(R.id.fragment_base_listview);
	multiColumnListView = (StaggeredGridView) mParent.findViewById(R.id.multiColumnListView);
	mParent.findViewById(R.id.base_home_search).setOnClickListener(this);
	mParent.findViewById(R.id.base_home_shop).setOnClickListener(this);
	mParent.findViewById(R.id.base_home_erweima).setOnClickListener(this);
	iv_list_chage = (ImageView) mParent.findViewById(R.id.iv_list_chage);
	lines = (ImageView) mParent.findViewById(R.id.lines);
	ptrClassicFrameLayout01 = (PtrClassicFrameLayout) mParent.findViewById(R.id.base_ptrClassicFrameLayout01);
	ptrClassicFrameLayout02 = (PtrClassicFrameLayout) mParent.findViewById(R.id.base_ptrClassicFrameLayout02);
	ptrClassicFrameLayout01.setResistance(1.7f);
	ptrClassicFrameLayout01.setRatioOfHeaderHeightToRefresh(1.2f);
	initialize();
    }

    /**
     * setFooterViewTextView(0) uses footer directly, so call this first; the other types do
     * nothing while footer is null.
     */
    public void addFooter() {
	footer = getActivity().getLayoutInflater().inflate(R.layout.listview_footer_view, null);
	listview.addFooterView(footer);
    }

    public void setFooterViewTextView(int type) {
	loadtype = type;
	String content = "";
	// Type 0 hides the footer. Type 1 sets the loading text and falls through into the default
	// branch, which shows the footer. Any other type shows it with empty text.
	switch (type) {
	    case 0:
		footer.setVisibility(View.GONE);
		break;
	    case 1:
		content = "正在加载中";
	    default:
		if (footer != null) {
		    footer.setVisibility(View.VISIBLE);
		    TextView tv = (TextView) footer.findViewById(R.id.tv_listview_footer);
		    // Removing before re-adding keeps this footer attached once instead of stacking
		    // another copy on each call.
		    if (listview.getFooterViewsCount() > 0 && footer != null) {
			listview.removeFooterView(footer);
		    }
		    tv.setText(content);
		    listview.addFooterView(footer);
		}
		break;
	}
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle) */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	Log.i(TAG, "onCreateView()");
	View view = inflater.inflate(R.layout.fragment_base_home, container, false);
	return view;
    }

    /**
     * Acts only for a refresh: paging restarts at 0 and the header stays visible while refreshing.
     * A load-more call leaves start unchanged.
     */
    public void startListView() {
	if (isRefresh) {
	    start = 0;
	    ptrClassicFrameLayout01.setPullToRefresh(false);
	    ptrClassicFrameLayout01.setKeepHeaderWhenRefresh(true);
	}
    }

    public void endListView() {
	ptrClassicFrameLayout01.refreshComplete();
    }

    @Override
    public void onClick(View view) {
	// Each target is started for a result so onActivityResult can react. The cart opens with
	// request code 900 when logged in; otherwise login opens with 1.
	switch (view.getId()) {
	    case R.id.base_home_search:
		Intent input = new Intent(getActivity(), SearchInputActivity.class);
		startActivityForResult(input, 1);
		break;
	    case R.id.tv_qccity:
		Intent intent = new Intent(getActivity(), ChangeCityActivity.class);
		startActivityForResult(intent, 1);
		break;
	    case R.id.base_home_erweima:

		Intent capture = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(capture, 1);
		break;
	    case R.id.base_home_shop:
		boolean ischecklogin = LoginModel.checkLogin(getActivity());
		if (!ischecklogin) {
		    Intent loginintent = new Intent(getActivity(), LoginActivity.class);
		    startActivityForResult(loginintent, 1);
		} else {
		    Intent shopIntent = new Intent(getActivity(), ShopCartActivity.class);
		    startActivityForResult(shopIntent, 900);
		}
		break;
	}
    }

    public void setShowListChage() {
	if (iv_list_chage != null) {
	    iv_list_chage.setVisibility(View.VISIBLE);
	    lines.setVisibility(View.VISIBLE);
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// This result code is relayed as a broadcast with action "flag" to any registered receiver.
	if (resultCode == 123465) {
	    Intent intent = new Intent();
	    intent.setAction("flag");
	    getActivity().sendBroadcast(intent);
	} else if (resultCode == 200) {//看购物车
	    Intent shopIntent = new Intent(getActivity(), ShopCartActivity.class);
	    startActivityForResult(shopIntent, 1);
	} else if (resultCode == 300) {//扫描二维码
	    String captureStr = data.getStringExtra("captureStr");
	    if (!TextUtils.isEmpty(captureStr)) {
		try {
		    // Expected form is "iTs,<shopId>"; for example "iTs,42" opens shop 42 with openType 2.
		    // Text without a comma throws on captureStrs[1], and a non-numeric id throws in
		    // parseInt. Both land in the catch and show the same toast as other rejected codes.
		    String[] captureStrs = captureStr.split(",");
		    String entity = captureStrs[0];
		    String itel_name = captureStrs[1];
		    if (TextUtils.isEmpty(entity)) {
			T.s(getActivity(), "非账户二维码");
		    } else if (entity.equals("iTs")) {
			if (TextUtils.isEmpty(itel_name)) {
			    T.s(getActivity(), "非账户二维码");
			} else {
			    Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
			    intent.putExtra("shopId", Integer.parseInt(itel_name));
			    intent.putExtra("openType", 2);
			    startActivity(intent);
			}
		    } else {
			T.s(getActivity(), "非账户二维码");
		    }

		} catch (Exception e) {
		    T.s(getActivity(), "非账户二维码");
		    e.printStackTrace();
		}
	    }
	} else {
	    // Any other result goes to the filter view, which exists only after initSearchView has
	    // run.
	    if (hcChooseView != null) {
		hcChooseView.setOnActivityResult(requestCode, resultCode, data);
	    }
	}
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onHiddenChanged(boolean) */
    @Override
    public void onHiddenChanged(boolean hidden) {
	Log.i(TAG, "onHiddenChanged()" + hidden);
	super.onHiddenChanged(hidden);
	this.onMyHiddenChanged(hidden);
	// Closes the filter popup whenever the fragment becomes visible again.
	if (!hidden && hcChooseView!=null) {
	    hcChooseView.closeShow();
	}
    }

    /**
     * Needs initSearchView to have run first, since hcChooseView is null until then.
     */
    public void closeShow() {
	hcChooseView.closeShow();
    }

    /**
     * Both views attach to mParent, so call from initialize() or later. HcChooseView also receives
     * basehandler so it can push a chosen city name back to tv_qccity.
     */
    public void initSearchView(Handler handler, int type) {
	hcChooseView = new HcChooseView(getActivity(), mParent, this, handler, basehandler);
	screenChooseView = new ScreenChooseView(getActivity(), mParent, this, handler, type);
    }

    public void setLocationText() {
	tv_qccity.setText("重庆市");

    }

    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * fragment. Only what == 100 is handled, with the city name in obj.
     */
    public Handler basehandler = new Handler() {
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
		case 100:
		    tv_qccity.setText(msg.obj.toString());
		    break;
	    }
	}
    };

}
