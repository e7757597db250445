/*
 * Fetches and displays a shop's QR code image. initialize reads the "shop_id" string extra and,
 * when it is non-empty, starts a worker thread that posts to the shop QR endpoint through
 * ShopDetaisModel.getString4Post. The resulting Bitmap is sent to handler as message 1. The
 * handler shows that bitmap, or recycles it if onDestroy has already set destroyed. The activity
 * is also registered as a listener on its ShopDetaisModel and shows any non-null Bitmap response.
 */
package com.almetor.platform.activity.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ShopDetaisModel;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 *二维码页面
 */
@ActivityFeature(layout = R.layout.activity_shop_ewm)
public class ShopEwmActivity extends MBaseActivity implements IBusinessResponseListener<Bitmap>
{
       
    @ViewInject(R.id.shop_ewm_img)
    private ImageView ewmImg; //图片
    
    private String shop_id;
    private Bitmap bitmap;
    /**
     * Set in onDestroy so a bitmap arriving afterwards is recycled instead of being shown.
     */
    private boolean destroyed;
    
    private ShopDetaisModel shopDetaisModel;
    /**
     * Written by the worker thread to hold the request body.
     */
    JSONObject json;
    
    /**
     * The handler is created on the main thread, so setting the image here runs on the UI thread.
     * Message 1 carries the bitmap fetched by the worker.
     */
    Handler handler=new Handler(){
   	 public void handleMessage(Message mess) {  
   		 switch (mess.what) {
   		 case 1:  
  		 
   			Bitmap result=(Bitmap)mess.obj;
   			if(destroyed)
   			{
   				result.recycle();
   			}
   			else
   			{
   				bitmap=result;
   				ewmImg.setImageBitmap(bitmap);
   			}
   			 
   			 break;
   			 default:
   				 break;
   		 }
   		
        }  
    };

    @Override
    public void initialize()
    {
    	  shop_id = getIntent().getStringExtra("shop_id");//店铺id
    	  
    	  shopDetaisModel = new ShopDetaisModel(this);
		 
		  shopDetaisModel.addBusinessResponseListener(this);
		  
		  
		  // An empty or missing id starts no fetch, and the image stays as laid out.
		  if (!TextUtils.isEmpty(shop_id))
		  {
			  Log.i("AAAA", "shop_id"+"  "+shop_id);
			  
			  // The network call must stay off the main thread. The fetched bitmap is handed to
			  // the UI thread through message 1.
			  new Thread(){
				  public void run() {
					  try {
						  
							json = new JSONObject();
							json.put("shop_id", shop_id);//id
							
						    // The id is sent both in the query string and in the JSON body.
						    Bitmap result=ShopDetaisModel.getString4Post("http://farm.platform.example/Platform-ecommerce/shop/shopQRCode.do?shop_id="+ shop_id, json);
							
						    // A null result sends no message, so the image is left unchanged.
						    if(result!=null)
							{
						    	Message mes=handler.obtainMessage(1, result);
						    	mes.sendToTarget();
							}
						
						
					  } catch (Exception e) {
							e.printStackTrace();
						}
					
				};
				
			}.start();
			 
		  }

    }
    
    @Override
    public void onKeydown()
    {
    	setResult(RESULT_OK);
        animFinish();
    }

    @Override
    public void release()
    {
    	
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    
    /**
     * 二维码返回点击事件
     */
   @OnClick(R.id.shop_ewm_back)
   public void onclickImg(View v)
 	{
 		setResult(RESULT_OK);
		animFinish();
 	}

	@Override
	protected void onDestroy()
	{
	   super.onDestroy();
	   destroyed=true;
	   
	   // Frees the bitmap's pixel memory once the screen is gone.
	   if(bitmap!=null)
	   {
		   bitmap.recycle();
		   bitmap=null;
	   }
	}

	@Override
	public void onBusinessResponse(Bitmap response)
	{
		 if(response!=null)
        {
     	   ewmImg.setImageBitmap(response);
        }
		
	}

    /** 
     *  字节码转成BitMap对象 
     * @param b 
     * @return 
     */  
    private  Bitmap Bytes2Bimap(byte[] b) {  
         if (b.length != 0) {  
             return BitmapFactory.decodeByteArray(b, 0, b.length);  
         }  
         else {  
             return null;  
        }  
    }  
}
