/*
 * Downloads trade records newer than the local data and merges them into the trade table.
 * updateCheckDb saves the context and posts the request. onComplete parses a successful reply on a
 * new thread, which sorts the records into inserts and updates for TradeDbMgr and sends handler
 * messages 1 and 2 to show and hide a spinner. updateCheckDb must be called first, since the
 * dialog and the database calls use the context it saves.
 */
package com.almetor.platform.database.trade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.activity.login.util.BaseDao;
import com.almetor.platform.activity.login.util.BaseEntity;
import com.almetor.platform.activity.login.util.MyAsyncTask;
import com.almetor.platform.activity.login.util.RequestListener;
import com.almetor.platform.entity.TradeBean;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeDbDownload implements RequestListener<BaseEntity> {
	
	private Context context;
	private ProgressDialog progressDialog;
	
	public void updateCheckDb(Context cont){
	
		context=cont;
		// Sends the newest stored updatetime, or TradeDbMgr's fallback string when the table is
		// empty, as the request's updatetime parameter.
		String lastTime = TradeDbMgr.getInstance(cont).getLastTimess();
		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("updatetime", lastTime));
		 
		BaseDao baseDao = new BaseDao(this, params, cont, null);
		baseDao.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { "http://shop.example/Platform-ecommerce/dic/tradeList.json",
								"post", "false" });
	}

	@Override
	public void onNetworkNotConnection() {
		
		
	}

	@Override
	public void onBegin() {
		
	}

	@Override
	public void onComplete(final BaseEntity result) {
		// A null result or a nonzero ret only prints a message, so no dialog is shown and nothing
		// is written.
		if (result == null) {
			
			System.out.println("无网络！！");
		
		} else if (result.getRet() != 0) {

			System.out.println("异常");
		
		} else {
			// Parsing and database writes run on this new thread instead of the callback's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
					String message = result.getMessage();
					JSONObject jo;
					try {
						jo = new JSONObject(message);
						JSONObject da=new JSONObject(jo.getString("data"));
						JSONArray jsonArray = da.getJSONArray("tradeList");
						int leng=jsonArray.length();
						
						ArrayList<TradeBean> arcb=new ArrayList<TradeBean>();
						ArrayList<TradeBean> arcbupdate=new ArrayList<TradeBean>();
						for(int k=0;k<leng;k++){
							
							JSONObject tempJson2 = jsonArray.optJSONObject(k);
							
							TradeBean citybean =new Gson().fromJson(tempJson2.toString(), new TypeToken<TradeBean>(){}.getType());
							// updateway 0 always inserts. Any other value inserts when the id is
							// absent locally and updates otherwise; for example, an id already
							// present with updateway 1 goes to arcbupdate.
							if(citybean.getUpdateway()==0){//表示要增加
								
								arcb.add(citybean);
								
							}else{
								//表示要更新，不存在时增加
								boolean IsExist=TradeDbMgr.getInstance(context).IsExist(citybean.getId());
								if(!IsExist){
									
									arcb.add(citybean);
								}else{
									
									arcbupdate.add(citybean);
								}
								
								
							}
						}
						if(arcb.size()>0){
							
							TradeDbMgr.getInstance(context).add(arcb);
						}
						if(arcbupdate.size()>0){
							
							TradeDbMgr.getInstance(context).update(arcbupdate);
						}
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
					// Sent outside the try block, so the dialog is dismissed even when parsing
					// fails.
					handler.sendEmptyMessage(2);
				}
			}).start();
		}
	}
	
	
	/**
	 * The no-argument constructor binds this handler to the Looper of the creating thread, so this
	 * object must be built on a thread that has a Looper, such as the main one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(progressDialog==null){
					
					progressDialog = new ProgressDialog(context);
				}
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在更新行业数据 ... ");
				progressDialog.setCancelable(false);
				progressDialog.show();
				break;
			case 2:
				System.out.println("添加完毕@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				break;
			}
		};
	};

}
