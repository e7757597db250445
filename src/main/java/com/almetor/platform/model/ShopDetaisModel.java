/*
 * Its only working member is the static getString4Post, which posts a JSON body to a given URL
 * over HttpURLConnection and decodes the response body into a Bitmap. The call blocks on network
 * I/O, so it must run off the main thread, where Android rejects network access. Each failure path
 * ends with a null Bitmap or a thrown exception, never a partial image. The instance only stores
 * the context and an empty ShopDetaisList created at construction.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.ShopDetail;
import com.almetor.platform.entity.ShopDetaisList;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.AbstractModel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

public class ShopDetaisModel extends AbstractModel {
    private Context context;
    private ShopDetaisList shopDetaisList;
    private ShopDetail shopDetail;
    private AddressBean addressBean;
    private ShopInfo shopInfo;

    public ShopDetaisModel(Context context) {
        this.context = context;
        // Created at construction so this field is non-null from the start.
        this.shopDetaisList=new ShopDetaisList();
    }

    @Override
    public void fetchData(Object... params) {

    }

//POST方式  传递json  参数
    public static Bitmap getString4Post( String path , JSONObject json) {
        // Stays null unless decoding succeeds, and it is the value returned on every failure path.
        Bitmap bitmap=null;
        // This call is outside every try, so a null json throws NullPointerException to the
        // caller.
        Log.i("html", "发送数据：————》》" + json.toString());
        URL url = null;
        try {
            url = new URL( path );
            final String content = String.valueOf(json);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            // Each timeout is 10000 ms, or 10 seconds, one for connecting and one for reading.
            con.setConnectTimeout( 10000 );
            con.setReadTimeout( 10000 );
            // Must be set before connect so the request body can be written.
            con.setDoOutput(true);//打开输出流
            con.setRequestMethod("POST");
            con.setRequestProperty("ser-Agent", "Fiddler");
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            con.setRequestProperty("Accept-Language", "zh_CN");
            int code;
            InputStream is;
            // Any failure while connecting, writing or reading the status disconnects and returns
            // null here, so the outer catches never see it.
            try {
                con.connect();
                DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                // getBytes() uses the platform default charset, which is UTF-8 on Android and
                // matches the Content-Type header.
                dos.write(content.getBytes());
                dos.close();
                code= con.getResponseCode();
            } catch (Exception e) {
                con.disconnect();
                return bitmap;
            }
            Log.i("html", "返回  code:>>" + code);
            // Only on 200 are decode errors caught and logged. For other codes the body is still
            // read.
            if ( code == 200 ) {
                try {
                    is=con.getInputStream();
                    // decodeStream returns null without throwing when the bytes are not an image.
                    bitmap=BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    Log.i("html", "返回  code:>> 数据解析失败 返回NULL" );
                } finally {
                    con.disconnect();
                }
            }else{
                try {
                    // For an error status such as 404, getInputStream throws IOException. The
                    // finally block disconnects, and the outer catch logs the error and returns
                    // null.
                    is=con.getInputStream();
                    bitmap=BitmapFactory.decodeStream(is);
                    is.close();
                } finally {
                    con.disconnect();
                }
            }

        }catch (MalformedURLException e) {
            e.printStackTrace();
            Log.i("html", "返回  code:>>网络错误 1" );

        }catch (ProtocolException e) {
            e.printStackTrace();
            Log.i("html", "返回  code:>>网络错误 2" );

        }catch (IOException e) {
            e.printStackTrace();
            Log.i("html", "返回  code:>>网络错误 3" );
        }
        // Null unless a response body decoded into an image.
        return bitmap;
    }

}
