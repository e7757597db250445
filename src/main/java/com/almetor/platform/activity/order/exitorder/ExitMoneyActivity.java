/*
 * Shows the refund or return state of one order and lets the buyer or the shop act on it.
 * initialize reads the "gototype" extra and the order, builds the gift and item rows, then
 * loadData asks ExitorderModel for the back-order record. success parses that record and
 * getBackView picks which status panels and buttons to show from gototype and back_status, and
 * sets type. onClick uses type to choose the status code sent through backOrder, and loadtype
 * tells success which reply it is handling. A child screen that returns a non-empty "data" extra
 * makes this screen return RESULT_OK with the same marker and close.
 */
package com.almetor.platform.activity.order.exitorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.im.ui.ChatActivity;
import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.GetBackOrderEntity;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.MySelloutOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.ExitorderModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.JumpItelPhoneUtil;
import com.almetor.platform.widget.NoNetworkDialogUtil;
import com.almetor.platform.widget.RetryNetWork;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.almetor.platform.widget.image.UploadMoreImg;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.util.ArrayList;

@ActivityFeature(layout = R.layout.activity_exitmoney)
public class ExitMoneyActivity extends BaseFragmentActivity implements
		IRequestBasetListener, View.OnClickListener,RetryNetWork{
	/**
	 * Replaced with a new dialog before each request; success and errorMsg dismiss whichever one
	 * is current.
	 */
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Holds the order as MyBuyinOrderInfo for every gototype; a sell-out order is copied into this
	 * type in initialize.
	 */
	private MyBuyinOrderInfo orderInfo;
	private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;
    @ViewInject(R.id.ln_input)
    private LinearLayout ln_input;
    @ViewInject(R.id.ln_input_name)
    private TextView ln_input_name;
	@ViewInject(R.id.tv_shoptitle)
	private TextView tv_shoptitle;
	@ViewInject(R.id.bottom_lin)//底部
	private LinearLayout bottom_lin;
	@ViewInject(R.id.btn_01)
	private Button btn_01;
	@ViewInject(R.id.btn_02)
	private Button btn_02;
	@ViewInject(R.id.btn_03)
	private Button btn_03;
	@ViewInject(R.id.lin_thzt_ddsjqrth)
	private LinearLayout lin_thzt_ddsjqrth;
	@ViewInject(R.id.tv_time1)
	private TextView tv_time1;
	@ViewInject(R.id.lin_clth_gkjyth)
	private LinearLayout lin_clth_gkjyth;
	@ViewInject(R.id.lin_clzt_sjjjtk)
	private LinearLayout lin_clzt_sjjjtk;
	@ViewInject(R.id.tv_getbackmo)
	private TextView tv_getbackmo;
	@ViewInject(R.id.tv_tixing)
	private TextView tv_tixing;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.isloadimg)//buju
	private LinearLayout isloadimg;
	@ViewInject(R.id.tv_usernametime)
	private TextView tv_usernametime;
	@ViewInject(R.id.lin_sjliuyan)//buju
	private LinearLayout lin_sjliuyan;
	@ViewInject(R.id.tv_sj_content)
	private TextView tv_sj_content;
	@ViewInject(R.id.tv_sj_usernametime)
	private TextView tv_sj_usernametime;
	@ViewInject(R.id.lin_content)//buju
	private LinearLayout lin_content;
	@ViewInject(R.id.lin_cltk_wsdh)//部分
	private LinearLayout lin_cltk_wsdh;
	@ViewInject(R.id.lin_cltk_wsdh_time)
	private TextView lin_cltk_wsdh_time;
	@ViewInject(R.id.lin_cltk_yjsdh)
	private LinearLayout lin_cltk_yjsdh;
	@ViewInject(R.id.lin_cltk_yjsdh_name)
	private TextView lin_cltk_yjsdh_name;
	@ViewInject(R.id.lin_cltk_gkyjthsp)
	private LinearLayout lin_cltk_gkyjthsp;
	@ViewInject(R.id.lin_cltk_gkyjthsp_tv)
	private TextView lin_cltk_gkyjthsp_tv;
	@ViewInject(R.id.lin_tkzt_ddgkth)
	private LinearLayout lin_tkzt_ddgkth;
	@ViewInject(R.id.tv_tkzt_ddgkthsp)
	private TextView tv_tkzt_ddgkthsp;
	@ViewInject(R.id.tv_lin_tkzt_ddgkth_time)
	private TextView tv_lin_tkzt_ddgkth_time;
	/**
	 * Picks the action behind btn_01 and btn_02: 0 for reapply or ask the platform, 1 for reject
	 * or accept a refund, 2 for reject or accept a return. It keeps the default 0 unless
	 * getBackView sets it.
	 */
	private int type=0;
	/**
	 * Tells success what the reply belongs to: 1 is the back-order load, 2 is the platform
	 * request, 3 is a refund or return decision.
	 */
	private int loadtype=0;
	/**
	 * Compared only with "1", "2" and "3" below; it chooses the title, how the order extra is cast
	 * and which status branch getBackView runs.
	 */
	private String gototype;
	private OrderInfo myorderInfo;
	private GetBackOrderEntity getBackOrderEntity;
	@Override
	public void initialize() {
		// Registers this screen with VersionActivityManager before any other setup.
		VersionActivityManager.getInstance().addActivity(this);
		Intent intent=getIntent();
		gototype = intent.getStringExtra("gototype");
		// Only "2" gets the refund-handling title; every other value gets the refund-status title.
		if(gototype.equals("2")){
			new TitleView(this).getTitleContentTV().setText("处理退款");
		}else{
			new TitleView(this).getTitleContentTV().setText("退款状态");
		}
		// With "1" the extra is read as MyBuyinOrderInfo; with any other value it is read as
		// MySelloutOrderInfo.
		if(gototype.equals("1")){
			orderInfo = (MyBuyinOrderInfo) intent.getSerializableExtra("orderInfo");
		}else{
			MySelloutOrderInfo orderInfo2=(MySelloutOrderInfo) intent.getSerializableExtra("orderInfo");
			// Copies nickname, user id, order and item list, then the phone number, so the rest of
			// the screen works on a single order type.
			orderInfo=new MyBuyinOrderInfo(orderInfo2.getNickname(), orderInfo2.getUser_id(), orderInfo2.getOrder(), orderInfo2.getOrderMerchandiseList());
			orderInfo.setItel(orderInfo2.getItel());
		}
	    // Set before the first request so that the first success parses the back-order record.
	    loadtype=1;
	    btn_01.setOnClickListener(this);
	    btn_02.setOnClickListener(this);
	    btn_03.setOnClickListener(this);
		myorderInfo = orderInfo.getOrder();
		orderMerchandiseList = orderInfo.getOrderMerchandiseList();
		//赠
		LinearLayout lin_youhui=(LinearLayout)findViewById(R.id.lin_youhui);
		if(myorderInfo!=null){
			// Each gift title gets its own inflated row with a gift prefix; a null order or null
			// list adds no rows.
			ArrayList<GiftSupplyTitles> array=myorderInfo.getGift_supplys_02();	
			if(array!=null){
			for (GiftSupplyTitles gig : array) {
				View vv=LayoutInflater.from(context).inflate(R.layout.layout_zenshop, null);
				TextView tv_shopname=(TextView) vv.findViewById(R.id.tv_shopname);
				tv_shopname.setText("【赠品】"+gig.getTitle());
				lin_youhui.addView(vv);
			}
			}
		}
		// init and loadData both need orderInfo, myorderInfo and orderMerchandiseList, which are
		// assigned above.
		init();
		loadData();
	}
	private ExitorderModel exitorderModel;
	private void loadData() {
		dialogLoadingUtil = new DialogLoadingUtil(context,R.style.MDialog_load, "正在加载");
		dialogLoadingUtil.show();
		 // The activity is passed as the listener, so replies come back through success and
		 // errorMsg. onClick reuses this model, so it must exist before any button sends a
		 // request.
		 exitorderModel=new ExitorderModel(this, this);
		    // The shop id is turned into a string by joining it to an empty string; the same is
		    // done for every id sent below.
		    exitorderModel.getBackOrder( myorderInfo.getOrderno(), ""+myorderInfo.getShop_id());
	}
	private void init() {
			String title = orderInfo.getShop_title();
			if (TextUtils.isEmpty(title)) {
				tv_shoptitle.setText("");
			} else {
				tv_shoptitle.setText(title);
			}
			findViewById(R.id.itelphone).setOnClickListener(this);
			findViewById(R.id.sendmess).setOnClickListener(this);
			LinearLayout view_appraise = (LinearLayout) this.findViewById(R.id.lin_content);
            // Adds one row per ordered item to lin_content. The selection icon in each row is
            // hidden because this screen only displays the items.
            for (OrderMerchandiseInfo omi : orderMerchandiseList) {
            	    LayoutInflater li = LayoutInflater.from(this);
                    View vv = li.inflate(R.layout.listview_selectgoods, null);
                    ImageView iv_shop_se=(ImageView)vv.findViewById(R.id.iv_shop_se);
                    iv_shop_se.setVisibility(View.GONE);
        			ImageView iv_shop_uri=(ImageView)vv.findViewById(R.id.iv_shop_uri);
        			String imageurl = omi.getImage_url();
        			LoadImageUtil.getmInstance(this).loadImg(iv_shop_uri, imageurl);
        			TextView iv_shop_title=(TextView)vv.findViewById(R.id.iv_shop_title);
        			String shoptitle = omi.getSupply_title();
    				if (TextUtils.isEmpty(shoptitle)) {
    					iv_shop_title.setText("");
    				} else {
    					iv_shop_title.setText(shoptitle);
    				}
    				TextView iv_shop_ysxh=(TextView)vv.findViewById(R.id.iv_shop_ysxh);
    				//string 替换
    				String rules = omi.getRules();
    				if (TextUtils.isEmpty(rules)) {
    					iv_shop_ysxh.setText("");
    				} else {
    					// Strips braces and double quotes from the rules text, so {"color":"red"}
    					// is shown as color:red.
    					iv_shop_ysxh.setText(omi.getRules().replace("{", "").replace("}", "").replace("\"", ""));
    				}
    				TextView iv_shop_price=(TextView)vv.findViewById(R.id.iv_shop_price);
    				// Shows the unit price and the count, for example 12.50 x 2.
    				iv_shop_price.setText(omi.getBuy_price()+" x "+omi.getBuy_quantity());
                    view_appraise.addView(vv);
            }
	}
	/**
	 * Runs only after the back-order record has been parsed, and fills in the common fields before
	 * the status-specific panels.
	 */
	private void getBackView() {
		   String back_price=getBackOrderEntity.getBack_price();
		   if(TextUtils.isEmpty(back_price)){
			   tv_getbackmo.setText("");
		   }else{
			   // A price of 30 is shown as ￥30; an empty price leaves the field blank.
			   tv_getbackmo.setText("￥"+back_price);
		   }
		   String business_memo=getBackOrderEntity.getBusiness_memo();
		   if(TextUtils.isEmpty(business_memo)){
			     business_memo="";
		   }
		   String back_memo = getBackOrderEntity.getBack_memo();
		   // Unlike the other text fields, back_memo is passed through without an empty check.
		   tv_content.setText(back_memo);
		   String back_photo
		   = getBackOrderEntity.getBack_photo();
		   if(TextUtils.isEmpty(back_photo)){
			 isloadimg.setVisibility(View.GONE);
		   }else{
			   isloadimg.setVisibility(View.VISIBLE);
				// Renders the photos from back_photo into isloadimg; with no photo the whole block
				// is hidden.
				UploadMoreImg uu=new UploadMoreImg(this, isloadimg);
				uu.showFileImg(back_photo);
		   }
		   String time = getBackOrderEntity.getBack_app_date();
		   if(TextUtils.isEmpty(time)){
			     time="";
		   }
		   // The author name shown is the logged-in user's nickname, or the user's phone number
		   // when the nickname is empty.
		   UserInfo userInfo= LoginModel.getLoginUserInfo(context);
		   String nickname=userInfo.getNick_name();
		   if(TextUtils.isEmpty(nickname)){
			   nickname=userInfo.getItel();
		   }
		   tv_usernametime.setText(nickname+" 发布于 "+time);
		   String back_status=getBackOrderEntity.getBack_status();
		   String system_prompted=getBackOrderEntity.getSystem_prompted();
		   if(TextUtils.isEmpty(system_prompted)){
			   system_prompted="";
		   }
	// In the buyer view, statuses 12, 20 and 13 share one panel; statuses it does not list show
	// only the common fields.
	if(gototype.equals("1")){
		if(back_status.equals("12")||back_status.equals("20")||back_status.equals("13")){
			     lin_thzt_ddsjqrth.setVisibility(View.VISIBLE);
			     tv_time1.setText(system_prompted);
		}else if(back_status.equals("15")){
			    tv_tkzt_ddgkthsp.setVisibility(View.VISIBLE);
			    // The date from system_prompted is placed inside the deadline sentence. Only
			    // btn_03 is visible here, and it opens ExitBackGoodsActivity.
			    tv_tkzt_ddgkthsp.setText("请于"+system_prompted+"前完成退货操作，否则该退款申请将失效，系统会自动打款给商家");
				lin_sjliuyan.setVisibility(View.VISIBLE);
				tv_sj_content.setText(business_memo);
				String receiving_date=getBackOrderEntity.getReceiving_date();
				if(TextUtils.isEmpty(receiving_date)){
					receiving_date="";
				   }
				tv_sj_usernametime.setText(orderInfo.getShop_title()+" 发布于 "+receiving_date);
				//处理退货 显示 bottom最后
				bottom_lin.setVisibility(View.VISIBLE);
				btn_01.setVisibility(View.GONE);
				btn_02.setVisibility(View.GONE);
				btn_03.setVisibility(View.VISIBLE);
				
		}else if(back_status.equals("19")||back_status.equals("16")){
			lin_clzt_sjjjtk.setVisibility(View.VISIBLE);
			lin_sjliuyan.setVisibility(View.VISIBLE);
			tv_sj_content.setText(business_memo);
			tv_sj_usernametime.setText(orderInfo.getShop_title()+" 发布于 "+system_prompted);
			bottom_lin.setVisibility(View.VISIBLE);
			// With type 0, btn_01 opens WriteRefundActivity as a second application and btn_02
			// sends status 17.
			type=0;
			btn_01.setText("重新申请");
			btn_02.setText("申请平台参与");
		}
	}else if(gototype.equals("3")){
		 // For gototype "3" back_status is not checked; the deadline panel and the shop's memo are
		 // always shown.
		 lin_tkzt_ddgkth.setVisibility(View.VISIBLE);
		 tv_lin_tkzt_ddgkth_time.setText(system_prompted);
		//显示填写理由 
		lin_sjliuyan.setVisibility(View.VISIBLE);
		tv_sj_content.setText(business_memo);
		String receiving_date=getBackOrderEntity.getReceiving_date();
		if(TextUtils.isEmpty(receiving_date)){
			receiving_date="";
		   }
		tv_sj_usernametime.setText(orderInfo.getShop_title()+" 发布于 "+receiving_date);
	}else if(gototype.equals("2")){
		if(back_status.equals("12")||back_status.equals("20")){
			lin_cltk_wsdh.setVisibility(View.VISIBLE);
			// With type 1, btn_01 sends status 19 with the text typed into ln_input_name, and
			// btn_02 sends status 18.
			lin_cltk_wsdh_time.setText("请于"+system_prompted+"日前处理退款，否则自动退款给顾客");
			bottom_lin.setVisibility(View.VISIBLE);
		  btn_01.setText("拒绝退款");
		  btn_02.setText("同意退款");
			type=1;
			ln_input.setVisibility(View.VISIBLE);
		}else if(back_status.equals("13")){
			lin_cltk_yjsdh.setVisibility(View.VISIBLE);
			lin_cltk_yjsdh_name.setText("请于"+system_prompted+"日前处理退款，否则系统会自动同意此次退货申请");
			bottom_lin.setVisibility(View.VISIBLE);
		  btn_01.setText("拒绝退货");
		  btn_02.setText("同意退货");
			// With type 2, btn_01 sends status 16 with the typed text, and btn_02 sends status 15.
			type=2;
			ln_input.setVisibility(View.VISIBLE);
		}else if(back_status.equals("14")){
			lin_cltk_wsdh.setVisibility(View.VISIBLE);
			lin_cltk_wsdh_time.setText("请于"+system_prompted+"日前处理退款，否则自动退款给顾客");
			bottom_lin.setVisibility(View.VISIBLE);
			btn_01.setText("拒绝退款");
			btn_02.setText("同意退款");
			type=1;
			ln_input.setVisibility(View.VISIBLE);
			lin_cltk_gkyjthsp.setVisibility(View.VISIBLE);
			lin_cltk_gkyjthsp_tv.setText("物流名称："+getBackOrderEntity.getPost_name()+" ("+ getBackOrderEntity.getPost_code() +" )");
		}else if(back_status.equals("15")){
			//显示退款理由+时间
			lin_tkzt_ddgkth.setVisibility(View.VISIBLE);
			tv_lin_tkzt_ddgkth_time.setText(system_prompted);
			//显示填写理由 
			lin_sjliuyan.setVisibility(View.VISIBLE);
			tv_sj_content.setText(business_memo);
			String receiving_date=getBackOrderEntity.getReceiving_date();
			if(TextUtils.isEmpty(receiving_date)){
				receiving_date="";
			   }
			tv_sj_usernametime.setText(orderInfo.getShop_title()+" 发布于 "+receiving_date);
		}		
	}
	}
	
	@Override
	public void success(String jsonRsp) {
		dialogLoadingUtil.dismiss();
		// After the platform request, PlatformRightsActivity is opened for a result; its reply is
		// handled in onActivityResult.
		if(loadtype==2){
		  Intent inetnt=new Intent(this,PlatformRightsActivity.class);
		  inetnt.putExtra("loadtype", 1);
		  startActivityForResult(inetnt, 1);
		}else if(loadtype==3){
			 // After a decision, the "data" marker is returned and this screen closes without
			 // reloading.
			 setResult(RESULT_OK, new Intent().putExtra("data", "data"));
			 finish();
		}else{
		  // Any other loadtype is treated as the back-order load, so the record is parsed and the
		  // view is rebuilt.
		  getBackOrderEntity=exitorderModel.getBackOrderEntity(jsonRsp);
		  getBackView();
		}
	}

	@Override
	public void errorMsg(String msg,int code) {
		if(!TextUtils.isEmpty(msg)){
			T.s(context, msg);
		}
	    dialogLoadingUtil.dismiss();
	    if(code==404){
	    	new NoNetworkDialogUtil(this, this);
	    }
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.itelphone:
			new JumpItelPhoneUtil(this).jump(orderInfo.getItel());
			break;
		case R.id.sendmess:
			String itel = orderInfo.getItel();
			// Stops the user from opening a chat with their own phone number.
			boolean isSelfItel = StringUtil.isNativeItel(this, itel);
			if (isSelfItel) {
				T.s(this, "不能给自己发送消息");
				return;
			}
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("destItel", itel);
			startActivity(intent);
			break;
		case R.id.btn_01:
			if(type==0){
				Intent intent1 = new Intent(this, WriteRefundActivity.class);
				intent1.putExtra("orderInfo",orderInfo);
				intent1.putExtra("isAgain",1);//重新申请
				intent1.putExtra("backorder_id",""+getBackOrderEntity.getId());
				startActivityForResult(intent1,1);
			}else if(type==1){
				String content=ln_input_name.getText().toString();	
				dialogLoadingUtil = new DialogLoadingUtil(context,R.style.MDialog_load, "正在加载");
				dialogLoadingUtil.show();
				loadtype=3;
				   // The calls from onClick differ only in the eighth argument (19, 16, 17, 18 or
				   // 15) and in the eleventh, which carries the typed text only for the two
				   // rejections. The remaining arguments are ids from the back-order record and
				   // the order.
				   exitorderModel.backOrder(
							""+getBackOrderEntity.getId(), 
							""+myorderInfo.getId(),
							myorderInfo.getOrderno(), 
							""+myorderInfo.getShop_id(),
							"", "","", 
							"19", "", "", content,"",
							""+myorderInfo.getUser_id()
							);
			}else if(type==2){
				String content=ln_input_name.getText().toString();
				dialogLoadingUtil = new DialogLoadingUtil(context,R.style.MDialog_load, "正在加载");
				dialogLoadingUtil.show();
				loadtype=3;
				   exitorderModel.backOrder(
							""+getBackOrderEntity.getId(), 
							""+myorderInfo.getId(),
							myorderInfo.getOrderno(), 
							""+myorderInfo.getShop_id(),
							"", "","", 
							"16", "", "", content,"",
							""+myorderInfo.getUser_id()
							);
			}
			break;
		case R.id.btn_02:
			if(type==0){
				dialogLoadingUtil = new DialogLoadingUtil(context,R.style.MDialog_load, "正在加载");
				dialogLoadingUtil.show();
				// loadtype 2 makes the reply open PlatformRightsActivity instead of closing this
				// screen.
				loadtype=2;
				   exitorderModel.backOrder(
							""+getBackOrderEntity.getId(), 
							""+myorderInfo.getId(),
							myorderInfo.getOrderno(), 
							""+myorderInfo.getShop_id(),
							"", "","", 
							"17", "", "", "","",
							""+myorderInfo.getUser_id()
							);
			}else if(type==1){
				// Here loadtype is set before the dialog is created; the order makes no
				// difference, because the reply arrives later through success.
				loadtype=3;
				dialogLoadingUtil = new DialogLoadingUtil(context,R.style.MDialog_load, "正在加载");
				dialogLoadingUtil.show();
				   exitorderModel.backOrder(
							""+getBackOrderEntity.getId(), 
							""+myorderInfo.getId(),
							myorderInfo.getOrderno(), 
							""+myorderInfo.getShop_id(),
							"", "","", 
							"18", "", "", "","",
							""+myorderInfo.getUser_id()
							);
			}else if(type==2){
				dialogLoadingUtil = new DialogLoadingUtil(context,R.style.MDialog_load, "正在加载");
				dialogLoadingUtil.show();
				loadtype=3;
				   exitorderModel.backOrder(
							""+getBackOrderEntity.getId(), 
							""+myorderInfo.getId(),
							myorderInfo.getOrderno(), 
							""+myorderInfo.getShop_id(),
							"", "","", 
							"15", "", "", "","",
							""+myorderInfo.getUser_id()
							);
			}
			break;
		case R.id.btn_03:
			// Passes the order and the back-order id so the next screen can file goods for this
			// refund.
			Intent intent3 = new Intent(this, ExitBackGoodsActivity.class);
			intent3.putExtra("loadtype",1);
			intent3.putExtra("orderInfo",orderInfo);
			intent3.putExtra("backorder_id",""+getBackOrderEntity.getId());
			startActivityForResult(intent3,1);
		break;
		default:
			break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns no Intent causes no change here; a non-empty "data" extra
		// closes this screen with RESULT_OK.
		if(null==data)return;
			  String name=data.getStringExtra("data");
			  if(!TextUtils.isEmpty(name)){
				  Intent intent=new Intent();
				  intent.putExtra("data", "data");
				  setResult(RESULT_OK,intent);
				  finish();
			  }
	}
	@Override
	public void retry() {
		// Resets loadtype so that the retried reply is parsed as the back-order load, even if the
		// failed request was an action.
		loadtype=1;
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each StatService.onResume call here is matched by StatService.onPause below.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
