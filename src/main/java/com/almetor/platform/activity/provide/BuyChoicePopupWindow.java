/*
 * Shows a bottom popup where the user picks one value for each product attribute, sets a quantity,
 * and then either adds the matching variant to the cart or updates an existing cart line. The
 * constructor sets type. Type 0 receives the variant JSON and product details directly. Type 1
 * receives only ids and fetches the product detail through ProvideModel; its success callback
 * fills the same fields and then builds the view. analyzeJson turns each variant into a RuleList
 * of name/value Rules and adds one GridView per attribute name; chip taps keep selectArraylist and
 * selectHashMap in step and, once every name has a value, pick ruleListSelect, which drives the
 * labels and the confirm request. showPOP must run before analyzeJson, because it finds the views
 * that analyzeJson and setdefault write to.
 */
package com.almetor.platform.activity.provide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.login.LoginActivity;
import com.almetor.platform.activity.provide.bean.RuleList;
import com.almetor.platform.activity.provide.bean.Rules;
import com.almetor.platform.activity.shopcart.IShopcartEditFinish;
import com.almetor.platform.activity.shopcart.ShopCartActivity;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ProvideShopBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.L;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.image.LoadImageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  选择商品 分类属性的窗体
 * 
 * 用户选择 属性 缺一不可 和颜色、内存等  任意选择
 * 
 * */
public class BuyChoicePopupWindow implements OnClickListener, IRequestBasetListener{

	private Activity activity ;
	/**
	 * Set only by the constructors: the id-based constructor gives 1, the JSON-based one gives 0.
	 */
	private int type;  //1 表示编辑购物车中商品的属性  0 表示选择属性加入购物车
	private View showPopView;
	
	//----------type=1 商品属性购买----
	private ProvideModel provideModel ;
	
	private String supply_id ;//商品编号
	private String supply_rule_id;  //编号 选择的好的属性的编号
	private String shopping_cart_merchandise_id;  //购物车中商品编号
	
	private DialogLoadingUtil dialogLoadingUtil ;
	
	//----------type=0  商品加入购物车-----
	private JSONArray jsonArray ;
	private String shop_id ;
	private String shop_title ;
	private String supply_title ;
	private String image_url ;
	private Integer isdiscounts ;
	private String pricerange ;
	private String discountsrange;
	private int myShopId ;  //我自己的商铺
	
	/**
	 * Quantity shown in et_numpri; the minus button keeps it at 1 or more, and the type 1
	 * constructor starts it at the cart line's count.
	 */
	private long currentpicece = 1 ; //记数
	
	
	private View popView ;  
	
	private PopupWindow pop ;
	
	private LinearLayout linearLayout ;
	
	/**
	 * Attribute names in the order they appear in the first variant's rules object; every grid and
	 * the completeness check follow this list.
	 */
	private ArrayList<String> arrayList01 ;
	
	/**
	 * After analyzeJson it holds each distinct name+value pair once, grouped in arrayList01 order;
	 * the grids are built from it.
	 */
	private ArrayList<Rules> arrayListRulesAll ;  //[ [类别，属性],[.......]]
	
	/**
	 * One RuleList per parsed variant; a complete selection is matched against these.
	 */
	private ArrayList<RuleList> arrayListRuleList ;
	
	/**
	 * Must stay in step with selectHashMap: every add or remove is done on both, and the map key
	 * is name and value joined, e.g. name "color" and value "red" give "colorred".
	 */
	private ArrayList<Rules> selectArraylist ; //已经选择的属性
	private HashMap<String, Rules> selectHashMap ;
	
	/**
	 * Null until the current selection names a whole variant; the confirm button refuses to submit
	 * while it is null.
	 */
	private RuleList ruleListSelect ;  //最后选择的规格
	
	
	private MyAdapter myAdapter ;
	
	/**
	 * Tells success which type 1 response arrived: 0 is the product detail, 1 is the cart update.
	 */
	private int loadtype ;//0为加载商品详情 1为修改购物车商品
	
	private TextView et_numpri ;
	//-----------------三个TextView-------------
	private TextView tv_goods_price ;
	private TextView tv_raw ;
	private TextView tv_piecenum;
	
	/**
	 * Sum of nums over all parsed variants, shown as the stock while no full variant is chosen.
	 */
	private long overallpicece ; //总和
	
	
	/**
	 * Static, so one listener is shared by every instance; it gets false on cancel and true after
	 * a cart line update succeeds.
	 */
	private static IShopcartEditFinish iShopcartEditFinish ;  //接口 编辑 结束
	
	public static void setShopcartEditFinish(IShopcartEditFinish iShopcartEditFinish) {
		BuyChoicePopupWindow.iShopcartEditFinish = iShopcartEditFinish;
	}

	/**
	 * Type 1 entry point for editing a cart line; product data is absent until loadData's response
	 * arrives.
	 */
	public BuyChoicePopupWindow(Activity activity ,View showPopView
			,String supply_id ,String supply_rule_id ,String shopping_cart_merchandise_id,int shoppingnum) {
		this.activity = activity ;
		this.showPopView = showPopView ;
		
		this.supply_id = supply_id ;
		this.supply_rule_id = supply_rule_id ;
		this.shopping_cart_merchandise_id = shopping_cart_merchandise_id ;
		
		type = 1 ;
		
		provideModel = new ProvideModel(activity, this);
		
		arrayListRulesAll = new ArrayList<Rules>();
		
		provideModel  = new ProvideModel(activity, this);
		
		currentpicece = shoppingnum ;
		
		initdata() ;
		
	}
	
	/**
	 * Type 0 entry point; all product data, including the variant array, is passed in so the view
	 * can be built at once.
	 */
	public BuyChoicePopupWindow(Activity activity ,
			JSONArray jsonArray ,String shop_id ,String shop_title,
			String supply_id,String supply_title
			,String image_url,Integer isdiscounts,String pricerange,String discountsrange,int myShopId) {
		this.activity = activity ;
		
		this.jsonArray = jsonArray ;
		
		this.shop_id =  shop_id ;
		this.shop_title = shop_title ;
		this.supply_id = supply_id ;
		this.shop_title = shop_title ;
		this.supply_title = supply_title ;
		this.image_url = image_url ;
		this.isdiscounts = isdiscounts ;
		this.pricerange = pricerange ;
		this.discountsrange = discountsrange ;
		
		this.myShopId = myShopId ;
		
		type = 0 ;
		
		initdata() ;
		
	}
	
	//初始化数据
	private void initdata(){
		
		arrayList01 = new ArrayList<String>();
		
		arrayListRulesAll = new ArrayList<Rules>();
		
		provideModel  = new ProvideModel(activity, this);
		
		selectArraylist = new ArrayList<Rules>();
		
		selectHashMap = new HashMap<String, Rules>();
		
	}

	public void showPOP(){
		
		popView = LayoutInflater.from(activity).inflate(R.layout.pop_buychoicepopup, null);
		// The popup fills the screen and is focusable; the view with id view acts as a dimmed
		// backdrop that dismisses on tap.
		pop = new PopupWindow(popView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		
		View vid = popView.findViewById(R.id.view);
		
		Button buy_toconfirmthepurchase = (Button) popView.findViewById(R.id.buy_toconfirmthepurchase);
		buy_toconfirmthepurchase.setOnClickListener(this);
		
		
		linearLayout = (LinearLayout) popView.findViewById(R.id.BuyChoicePopup_linearlayout);
		
		Button buy_cancel = (Button) popView.findViewById(R.id.buy_cancel);
		buy_cancel.setOnClickListener(this);
		
		et_numpri = (TextView) popView.findViewById(R.id.et_numpri);
		
		pop.setOutsideTouchable(true);
		pop.setTouchable(true);
		
		// PopupWindow uses this background for outside-touch handling on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		
		tv_piecenum = (TextView) popView.findViewById(R.id.piecenum);
		tv_goods_price = (TextView) popView.findViewById(R.id.tv_goods_price);
		
		
		vid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		popView.findViewById(R.id.btn_add).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//仅仅改变 个数
				
				currentpicece++ ;
				// Only the count changes here; stock is checked against the chosen variant when
				// confirm is pressed.
				et_numpri.setText(currentpicece+"");
				
			}
		});
		
		popView.findViewById(R.id.btn_subtract).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//仅仅改变 个数
				
				if(currentpicece == 1){
					
					//提示消息
					T.s(activity, "购买数量不能够少于1");
				}else{
					currentpicece -- ;
					et_numpri.setText(currentpicece+"");
				}
				
				
			}
		});
		
		pop.setOutsideTouchable(true);
		
		// Type 0 builds the content before showing and anchors to the activity's view with id lin;
		// type 1 shows an empty shell and builds it in success.
		if(type == 0){
			initView(popView);  //显示已经拉单的界面
			
			pop.showAtLocation((View) activity.findViewById(R.id.lin), Gravity.BOTTOM, 0, 0);
			
		}else{
			
			et_numpri.setText(currentpicece+"");
			buy_toconfirmthepurchase.setText("确定");
			pop.showAtLocation(showPopView, Gravity.BOTTOM, 0, 0);
		}
		pop.update();
		
		
		// Requested after showing, so the loading dialog appears over the popup.
		if(type == 1){
			//去加载界面
			loadData();
		}
		
		
	}


	private void loadData() {
		
		dialogLoadingUtil = new DialogLoadingUtil(activity, R.style.MDialog_load, "正在加载");
		dialogLoadingUtil.show();
		//call method see http response
		loadtype = 0 ;
		
		// loadtype is set to 0 first so that success parses this response as product detail.
		provideModel.getSupplyDetail(supply_id);
		
	}
	
	//恢复默认的件数和价格
	private void setdefault(){
		//默认件数还有价格都要设置
		
		tv_piecenum.setText(""+overallpicece);
		if(!TextUtils.isEmpty(discountsrange)){
			tv_goods_price.setText(discountsrange);
		}
		
		if(isdiscounts == 1){
			
			if(!TextUtils.isEmpty(pricerange)){
				
				tv_raw.getPaint().setFlags(tv_raw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //单纯的改变相应的TextView是不行的。还必须中划线
				tv_raw.setText(pricerange);
			}
		}else{
			tv_raw.setVisibility(View.GONE);  //需要隐藏
		}
		
		
	}
	
	
	private void initView(View view){
		
		ImageView iv_goodsiv = (ImageView) view.findViewById(R.id.iv_goodsiv);
		//设置图片
		LoadImageUtil.getmInstance(activity).loadImg(iv_goodsiv, image_url);
		
		TextView tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
		if(!TextUtils.isEmpty(supply_title)){
			tv_goods_title.setText(supply_title);
		}
		
		// Must be found before analyzeJson, whose type 1 branch writes the preselected variant's
		// original price here.
		tv_raw = (TextView) view.findViewById(R.id.tv_goods_price_tv_provide_raw);
		
		analyzeJson(); //分析数据
		
		// Type 1 skips this because analyzeJson already wrote the preselected variant's stock and
		// prices.
		if(type == 0){
			//加载默认的 本身的
			setdefault();
		}
		
	}
	
	
	/**
	 * Parses each variant, gathers attribute names from the first, regroups and de-duplicates all
	 * name/value pairs, then inflates one grid per name into linearLayout.
	 */
	private void analyzeJson(){
		
		if(jsonArray != null){
			
			arrayListRuleList = new ArrayList<RuleList>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject tempJson = jsonArray.optJSONObject(i);
				RuleList ruleList = new RuleList() ;
				
				try {
					
					int id = tempJson.getInt("id");
					ruleList.setId(id);
					
					int supply_id = tempJson.getInt("supply_id");
					ruleList.setSupply_id(supply_id);
					
					
					long nums = tempJson.getLong("nums");
					ruleList.setNums(nums);
					
					overallpicece = overallpicece + nums ;
					
					//获取价格  原价格都要、折扣价格之间有  范围
					String pri = tempJson.getString("price");
					// Parsed through double and then BigDecimal.valueOf, so "12.5" becomes 12.5
					// with its shortest decimal form.
					double dou = Double.parseDouble(pri);
					ruleList.setPrice(BigDecimal.valueOf(dou));
					
					String promotions = tempJson.getString("promotions");
					double dou2 = Double.parseDouble(promotions);
					ruleList.setPromotions(BigDecimal.valueOf(dou2));
					ArrayList<Rules> arrRules = new ArrayList<Rules>();
					
					
					Rules rr = new Rules() ;
					
					// The raw rules string is kept so it can be sent back unchanged in the cart
					// requests.
					String rulesStr = tempJson.getString("rules");
					ruleList.setRulesStr(rulesStr);
					
					//规则是JSON对象，键为属性名，值为属性值
					
					JSONObject joo = new JSONObject(rulesStr);
					JSONArray jsonar = joo.names();
					for(int j  =  0 ; j< jsonar.length() ;j++){
						String name = jsonar.get(j).toString();
						String values =  joo.getString(name);
						
						Rules rrr = new Rules();
						rrr.setName(name);
						rrr.setValues(values);
						
						// For type 1, the values of the variant whose id equals supply_rule_id
						// start out selected, so its chips show highlighted.
						if(type == 1){
							
							int supply_rule = Integer.parseInt(supply_rule_id);
							if(id == supply_rule){
								selectArraylist.add(rrr);
								
								String namehash = rrr.getName() + rrr.getValues();
								
								selectHashMap.put(namehash, rrr);
								
							}
						}

						arrayListRulesAll.add(rrr);
						arrRules.add(rrr) ;
						
						// Only the first variant sets the attribute names, so every variant is
						// expected to carry the same names.
						if(i==0){
							arrayList01.add(name);
						}

					}

					
					ruleList.setArrayListRules(arrRules);
					
					arrayListRuleList.add(ruleList);
					
					if(type == 1){
						
						int supply_rule = Integer.parseInt(supply_rule_id);
						
						if(id == supply_rule){
							
							ruleListSelect = 	ruleList ;
							
							tv_piecenum.setText(""+ruleList.getNums());
							
							if(!TextUtils.isEmpty(promotions)){
								tv_goods_price.setText("￥"+promotions);
							}
							
							
							String price = ""+ruleList.getPrice();
							
							if(isdiscounts == 1){
								
								if(!TextUtils.isEmpty(price)){
									
									tv_raw.getPaint().setFlags(tv_raw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //单纯的改变相应的TextView是不行的。还必须中划线
									tv_raw.setText("￥"+price);
								}
							}else{
								tv_raw.setVisibility(View.GONE);  //需要隐藏
							}
							
							
						}
					}
					
					
				} catch (JSONException e) {
					// A variant that fails to parse is not added to arrayListRuleList and can
					// never be matched, but any nums already added to overallpicece stay counted.
					e.printStackTrace();
				}
				
			}
			
			//[ [类别，属性],[.......]]
			//排序可以动态
			
			//按照 arrayList01 的内容 顺序
			
			for (Rules rr : arrayListRulesAll) {
				
				L.i(activity, rr.getName()+">>"+rr.getValues());
				
			}
			
			
			
			// Regroups the pairs by attribute name in arrayList01 order; pairs whose name is not
			// in that list are dropped here.
			ArrayList<Rules> arraylist02 = new ArrayList<Rules>();
			
			arraylist02.addAll(arrayListRulesAll);  //引用不是拷贝
			
			arrayListRulesAll.clear(); //清空后 再排序
			
			
			for (String str : arrayList01) {
				
				for (Rules rules : arraylist02) {
					
					if(rules.getName().equals(str)){
						
						arrayListRulesAll.add(rules);
					}
					
				}
				
			}
			
			//去重复相同属性
			
			ArrayList<Rules> newList = new ArrayList<Rules>();
			// Keeps the first Rules for each name+value key, so two variants red/S and red/M yield
			// a single red chip.
			HashMap<String, String> newmap =new HashMap<String, String>() ;
			
			for (Rules rules : arrayListRulesAll) {
				
				String str = rules.getName() + rules.getValues() ;
				String string = newmap.get(str);
				if(string == null){
					
					newList.add(rules);
					newmap.put(str, str) ;
				}
			}
			
			arrayListRulesAll.clear();
			
			arrayListRulesAll.addAll(newList);
			
			
			
			
			// Builds one GridView per attribute name; each grid gets its own adapter holding only
			// that name's chips.
			for(int pos = 0 ; pos < arrayList01.size() ; pos++){
				
				LayoutInflater li = LayoutInflater.from(activity);
				View vv = li.inflate(R.layout.pop_buychoice_gridview, null);
				GridView gridView = (GridView) vv.findViewById(R.id.BuyChoicePopup_gridview);
				
				//添加数据
				//[ [选择属性 内存 ],[ 50m 128m 1024m ]]
				
				String str = arrayList01.get(pos);
				
				ArrayList<Rules> arrshowList = new ArrayList<Rules>();
				
				for (Rules rul : arrayListRulesAll) {
					
					if(rul.getName().equals(str)){
						arrshowList.add(rul);
					}
					
				}
				
				// The field ends up pointing at the last grid's adapter; each grid refreshes
				// through its own adapter in onclik.
				myAdapter = new MyAdapter(arrshowList);
				
				gridView.setAdapter(myAdapter);
				
				linearLayout.addView(vv);
			}
			
			
			
			
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buy_toconfirmthepurchase:
			
			
			// A user who is not logged in is sent to LoginActivity with request code 1002, and
			// nothing is submitted; the detail screen reopens the chooser after the login.
			boolean islogin = LoginModel.checkLogin(activity) ;
			
			if (!islogin){
				
				
				activity.startActivityForResult(new Intent(activity, LoginActivity.class),1002);
				
			}else{
				//建立请求
				
				//选择 的 非空的
				if(ruleListSelect == null){
					T.s(activity, "请选择规格或属性！");
					
				}else{
					
					//判断 库存数量 是否足够
					
					String et_numpristr = et_numpri.getText().toString();
					
					// The typed quantity is parsed as an int and widened to long.
					long numpro = Integer.parseInt(et_numpristr);
					
					
					
					long maxnum = ruleListSelect.getNums();
					
					// For example, a stock of 5 and a quantity of 6 are rejected with a toast, and
					// nothing is sent.
					if(numpro > maxnum){
						T.s(activity, "库存不足！");
					}else{
						//符合要求
						String supply_rule_id = "" + ruleListSelect.getId();
						String buy_quantity = "" +numpro;
						// The price sent is the variant's promotions value, not its original
						// price.
						String buy_price = ""+ruleListSelect.getPromotions() ;
						String rules = ruleListSelect.getRulesStr() ;
						
						if(type == 0){
							
							ShopInfo shopInfo = LoginModel.getLoginShopInfo(activity) ;
							int shopid = shopInfo.getId() ;
							
							// Compares the product's shop id, passed in, with the logged-in user's
							// shop id.
							if(myShopId  == shopid){
								T.s(activity, "自己不能够购买自己发布的商品");
							}else{
								
								//供应商编号,供应商名称,商品编号,商品名称,规则编号,规则内容,购买数量,购买价格
								//规则裸数据
								
								dialogLoadingUtil = new DialogLoadingUtil(activity, R.style.MDialog_load, "正在加载");
								dialogLoadingUtil.show();
								
								provideModel.getAddshopping(shop_id, shop_title, supply_id, supply_title
										, supply_rule_id, rules, buy_quantity, buy_price);
								
								
							}
							
						}else{
							
							dialogLoadingUtil = new DialogLoadingUtil(activity, R.style.MDialog_load, "正在加载");
							dialogLoadingUtil.show();
							
							// Set before the request so that success closes the popup and notifies
							// the listener.
							loadtype = 1 ;
							provideModel.updateShoppingCartMerchandise(shopping_cart_merchandise_id, supply_rule_id, rules, buy_quantity, buy_price);
							
							
						}
					}
					
					
				}
				
				
			}
			
			
			break;

		case R.id.buy_cancel:
			
			pop.dismiss();
			
			// The listener learns that the edit ended without a change.
			if(iShopcartEditFinish != null){
				iShopcartEditFinish.onFinished(false);
			}
			
			break ;
		default:
			break;
		}

	}
	
	//[ [类别，属性],[.......]]
	private class MyAdapter extends BaseAdapter{
		
		private final LayoutInflater mInflater ;
		
		
		private ArrayList<Rules> arrshowList ;

		public MyAdapter(ArrayList<Rules> arrshowList) {
			super();
			mInflater = (LayoutInflater) activity.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arrshowList = arrshowList;
		}

		@Override
		public int getCount() {
			
			return arrshowList == null ? 0: arrshowList.size() ;
		}

		@Override
		public Object getItem(int arg0) {
			return arrshowList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0 ;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			
			ViewHolder holder = null ;
					
			if(convertView == null){
				
				convertView = mInflater.inflate(R.layout.listview_pop_buychoicepopup, null);
				
				holder = new ViewHolder();
				
				holder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name); //配置   内存   参数
				holder.type_value = (TextView) convertView.findViewById(R.id.type_value);  //属性   1GB  RAM A
				
				convertView.setTag(holder);
				
			}else{
				
				holder = (ViewHolder) convertView.getTag();
			}
			
			String name = null ;
			
			Rules rules = arrshowList.get(position);
			name = rules.getName() ;
			String values = rules.getValues() ;
			
			
			String previewStr = null ;
			
			// The label shows only when the previous item's name differs; since each grid holds
			// one name, only the first cell shows it, and INVISIBLE keeps the others' spacing.
			if(position-1 >= 0){
				//可以返回上一条
				Rules rules2 = arrshowList.get(position-1);
				
				previewStr = rules2.getName();
				
			}else{
				
				previewStr = " ";
			}
			
			if(!previewStr.equals(name)){
				//可见
				holder.tv_name.setVisibility(View.VISIBLE);
			}else{
				//不显示
				holder.tv_name.setVisibility(View.INVISIBLE);
			}
			
			
			//中的话改变颜色
			//第一次加载要判断 是不是已经拉单
			
			String namehash = rules.getName()+rules.getValues();
			
			// Highlighted in red when this name+value key is in the selection, otherwise gray.
			if(selectHashMap.get(namehash)==null){
				//不存在
				holder.type_value.setBackgroundResource(R.drawable.select_gray_shape_per);
				holder.type_value.setTextColor(activity.getResources().getColor(R.color.pop_tv_nor));
				
				
			}else{
				
				holder.type_value.setBackgroundResource(R.drawable.select_gray_shape_red_per);
				holder.type_value.setTextColor(activity.getResources().getColor(R.color.red));
			}
			
			holder.tv_name.setText(""+name);
			holder.type_value.setText(""+values);
			
			
			// The listener is set again on every bind, so a recycled view acts on the item at its
			// current position.
			holder.type_value.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					onclik(arrshowList.get(position));
					
					
					
				}
			});
			
			return convertView;
			
			
		}
		
		
		/**
		 * Toggles one chip: selecting replaces any other value of the same name, deselecting
		 * clears it and resets the summary; a new selection is then checked for completeness and
		 * matched to a variant.
		 */
		private void onclik(Rules rules){
			
			//判断此商品，是否已经选择了
			String namehash = rules.getName()+rules.getValues();
			
			boolean isexet ;
			
			if(selectHashMap.get(namehash)==null){
				//不存在
				
				
				//先--  在判断 ——
				isexet = true ;
				// Only one value per attribute name may be selected; older values with this name
				// are removed from both the list and the map.
				String name = rules.getName();
				
				//选择新的了，就裁掉属性
				
				ArrayList<Rules> deletaArray = new ArrayList<Rules>();
				
				for (Rules r : selectArraylist) {
					if(r.getName().equals(name)){
						deletaArray.add(r) ;
					}
				}
				
				
				for (Rules r : deletaArray) {
					selectArraylist.remove(r);
					selectHashMap.remove(r.getName()+r.getValues());
				}
				
				
				
				selectArraylist.add(rules);
				selectHashMap.put(namehash, rules) ;
				
			}else{
				// Deselecting always leaves the selection incomplete, so the summary goes back to
				// defaults and no variant is chosen.
				isexet = false ;
				
				selectArraylist.remove(rules);
				selectHashMap.remove(namehash);
				
				//设置默认
				setdefault();
				ruleListSelect =null ;
				L.i(activity, "设置 默认 的 件数 和 数量");
			}
			
			if(isexet){
			
				//判断 arrayList01 中 是不是都在 selectArraylist 中
				boolean isselect = true ;
				// Every name in arrayList01 must have a selected Rules; e.g. with names color and
				// size and only color picked, size fails and the defaults are restored.
				for (String str : arrayList01) {
					
					isselect = true ;
					for (Rules r : selectArraylist) {
						
						if(r.getName().equals(str)){
							
							isselect = true ;
							
							break ;
							
						}else{
							isselect = false ;
						}
					}
					
					
					if(!isselect){
						break ;
					}
					
				}
				
				
				if(!isselect){
					
					//提示消息 属性未选择完全
					//配置 默认的信息  
					L.i(activity, "设置 默认 的 件数 和 数量");
					setdefault();
					ruleListSelect =null ;
					
				}else{
					
					//循环遍历 属性 匹配的 的规则
					for ( RuleList ru : arrayListRuleList) {
						
						ArrayList<Rules> arr01 = ru.getArrayListRules();
						
						boolean iscz = true ;  //相等
						
						for (Rules rr : arr01) {
							
							boolean iscz2 = true ;
							
							for (Rules rr2 : selectArraylist) {
								
								if(rr.equals(rr2)){
									
									iscz2 = true ;
									
									break ;
								}else{
									
									iscz2 = false ;
								}
								
							}
							
							if(!iscz2){
								
								iscz = false ;
								break ;
							}else{
								
								iscz = true ;
							}
							
						}
						
						if(iscz){
							//属性 规则 相等
							ruleListSelect = ru ;
							
							break ;
							
						}else{
							
							ruleListSelect =null ;
						}
					}
					
					
					if(ruleListSelect!=null){
						//加载数据 更新界面
						
						tv_piecenum.setText(""+ruleListSelect.getNums());
						
						BigDecimal promotions = ruleListSelect.getPromotions();
						// Rounded half up to two places, so 3.456 shows as 3.46 and 12.5 as 12.50.
						String strpro = promotions.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
						
						tv_goods_price.setText("￥"+strpro);
						
						if(isdiscounts == 1){
							
							BigDecimal price = ruleListSelect.getPrice();
							String strprice = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
							
							if(!TextUtils.isEmpty(strprice)){
								
								tv_raw.getPaint().setFlags(tv_raw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //单纯的改变相应的TextView是不行的。还必须中划线
								
								tv_raw.setText("￥"+strprice);
							}
						}else{
							tv_raw.setVisibility(View.GONE);  //需要隐藏
						}
						
					}
				}
				
			}
			
			
			// Redraws only this grid's chips; other grids keep their colors until they are
			// rebound.
			notifyDataSetChanged() ;
			
		}
		
		private class ViewHolder{
			
			TextView tv_name ;
			
			TextView type_value ;
		}
		
	}

	@Override
	public void success(String jsonRsp) {
		
		if(dialogLoadingUtil!=null){
			dialogLoadingUtil.cancel();
		}
		
		if(type == 0){
			//关闭弹窗 跳转购物车
			pop.dismiss();
			
			Intent intent = new Intent(activity,ShopCartActivity.class) ;
			activity.startActivity(intent);
			
		}else{
			if(loadtype == 0){
				
				ProvideBean provideBean = provideModel.analyzeSupplyDetail(jsonRsp);
				if (provideBean != null) {
					ProvideShopBean provideShopBean = provideModel.analyzeSupplyDetailShop(jsonRsp);
					
					jsonArray = provideModel.getRuleList(jsonRsp) ;
					
					shop_id = ""+provideShopBean.getId();
					shop_title = provideShopBean.getTitle() ;
					
					supply_title = provideBean.getTitle();
					
					// The first of the comma-separated image paths is used as the product image.
					image_url = provideBean.getOriginal_path().split(",")[0];
					isdiscounts = provideBean.getIsdiscounts();
					
					pricerange = provideBean.getPricerange() ;
					
					discountsrange = provideBean.getDiscountsrange();
					
					// Builds the view now that the variant array and prices have arrived.
					initView(popView);
				}

			}else if(loadtype == 1){
				//成功窗体
				pop.dismiss();
				
				if(iShopcartEditFinish != null){
					iShopcartEditFinish.onFinished(true);
				}
				
			}
			
		}
		
		
	}

	@Override
	public void errorMsg(String msg, int code) {
		
		dialogLoadingUtil.cancel();
		if(!TextUtils.isEmpty(msg)){
			T.s(activity, msg);
		}
	}

}
