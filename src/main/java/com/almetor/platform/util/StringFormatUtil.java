/*
 * Static text helpers with no shared state: pair strings become JSON-style text, discount ranges
 * and large sale counts are shortened, and a stored flag is read.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringFormatUtil {
	
	/**将 key:value;key:value 格式的字符串转换为 JSON 格式的字符串*/
	public static final String stringTurn01(String str){
		List<String> liststr = new ArrayList<String>();
		String str1 =str+";";
		String strall = "";
	    // Example: "a:1;b:2" gives {"a":"1","b":"2"}, every part quoted; an empty string splits to
	    // nothing and gives {}.
	    String[] strarr = str1.split(";");
	    for(int i=0;i<strarr.length;i++){
	    	String[] str2 = strarr[i].split(":");
	    	String strlist = "";
	    	for(int j=0;j<str2.length;j++){
	    		 strlist +="\""+str2[j]+"\":";
	    	}
	    	if (strlist.length() > 0) {
	    		strlist = strlist.substring(0, strlist.length()-1);
	    	}
	    	strlist +=",";
	    	strall +=strlist;
	    	liststr.add(strlist);
	    }
	    if (strall.length() > 0) {
	    	strall = strall.substring(0, strall.length()-1);
	    }
	    strall="{"+strall+"}";
	    System.out.print(strall);
	    return strall;
	}
	
	/**获取折扣范围，若包含~则只取第一个*/
	public static String showDiscountsrange(String dis){
		 if(TextUtils.isEmpty(dis)){
	    		dis ="";
	    	}else{
	            // Example: "8.5~9.5" gives "8.5"; null or empty gives "".
	            int isindex = dis.indexOf("~");
	            if(isindex!=-1){
	                dis = dis.substring(0, isindex);
	            }
	    	}
		 return dis;
	}
	
	private static final String showPrice(String price) {
		if (!TextUtils.isEmpty(price)) {
			int isindex = price.indexOf("￥");
			if(isindex!=-1){
				price = price.substring(isindex, price.length());
			}
		}
		return "";
		
	}
	
    public static String showSoldcount(String dis) {
		if(TextUtils.isEmpty(dis)){
			dis = "";
		}else if (Long.parseLong(dis)>=10000){
			String dis01 = dis.substring(0, dis.length()-4);
			String dis02= dis.substring(dis.length()-4, dis.length()-3);
			dis= dis01+"."+dis02+"万";
		}
		return dis;
	}

	
	public static boolean isnewdata(Context context){
		SharedPreferences sp = context.getSharedPreferences("isnewdata", Context.MODE_PRIVATE);
		// A missing key defaults to 0, so only a stored 1 returns true.
		int isnewdata = sp.getInt("isnewdata", 0);
		if (isnewdata==1) {
			return true;
		}else{
			return false;
		}
	}
	
	
	
}
