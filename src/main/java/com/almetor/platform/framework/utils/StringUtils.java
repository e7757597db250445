/*
 * Static helpers that validate and format strings: number, email and mobile checks, file-type
 * checks by suffix, timestamped file names, colon normalisation and distance labels.
 */
package com.almetor.platform.framework.utils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	/*判断是否于Int类型 */
	public static boolean isInt(String str) {
		if (str == null || str.length() == 0)
			return false;
		boolean isNumber = true;
		try {
			// Any parse failure gives false, including overflow such as "2147483648" and text such
			// as "12a".
			Integer.parseInt(str);
		} catch (Exception e) {
			isNumber = false;
		}
		return isNumber;
	}
	
	public static boolean isEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.find();
    }
	
	 public static boolean isMobile(String mobiles) {
	        // Accepts eleven digits: 13x, 15x with any digit but 4, or 180 or 183-189, then eight
	        // more; e.g. "15412345678" fails.
	        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,3-9]))\\d{8}$";
	        Pattern p = Pattern.compile (telRegex);
	        Matcher m = p.matcher(mobiles);
	        return m.matches(); 
	    }
	 
	/*** 是否为录音*/
	public static boolean isVoice(String path) {
		return path.toLowerCase().endsWith(".amr");
	}

	//图片文件的扩展名
	public static final String[] imageEndWiths = new String[] { ".jpg", ".gif", ".png", ".bmp" };
	/**
	 * Case-insensitive suffix test against imageEndWiths; ".JPG" matches but ".jpeg" does not.
	 */
	public static boolean isImage(String path) {
		boolean isImage = false;
		path = path.toLowerCase();
		for (int i = 0; i < imageEndWiths.length; i++) {
			String endWidth = imageEndWiths[i];
			if (path.endsWith(endWidth)) {
				isImage = true;
				break;
			}
			}
		return isImage;
		}

	/**
	 * 创建文件名称
	 * @param path
	 * @return
	 */
	public static String createNewFileName(String path) {
		int index = path.lastIndexOf(".");
		// The extension keeps its dot, so "a.png" becomes "<millis>.png"; a path with no dot
		// yields just the millisecond count.
		String substring = index < 0 ? "" : path.substring(index, path.length());
		long currentTimeMillis = System.currentTimeMillis();
		return currentTimeMillis + substring;
	}
	
	/**
	 * 是否为空
	 * @param str
	 * @return
	 */
	public static boolean isTrimEmpty(String str) {
		return (str == null || str.trim().length() == 0);
	}
	
	/**
	 * 检查字符串是否为NULL或空字符串""。
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNullOrEmpty(String str) {
		return null == str || str.length() == 0;
	}
	
	/**
	 * 全角冒号转半角冒号
	 * @param QJstr
	 * @return
	 */
	public static String itrim(String QJstr) {
		if (QJstr != null) {
			int length = QJstr.length();
			StringBuffer bufDBC = new StringBuffer();
			for (int i = 0; i < length; ++i) {
				char c = QJstr.charAt(i);
				// Only the full-width colon is replaced; null input returns null.
				if (c == '：') {
					bufDBC.append(":");
				} else {
					bufDBC.append(c);
				}
			}
			return bufDBC.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Negative values give "0m"; below 100 the metres are truncated, so 56.9 gives "56m";
	 * otherwise the value is shown in kilometres with up to three decimals, so 1500 gives "1.5km".
	 */
	public static String getLocationDis(double newBegin){
		String lngBeginDis = null;
		if (newBegin < 0) {
			lngBeginDis = "0m";
		}else if(newBegin <100){
			int newLngBegin = (int) newBegin;
			lngBeginDis = newLngBegin + "m";
		}else{
			double newLng1 = newBegin / 1000;
			DecimalFormat df = new DecimalFormat("#.###");
			String dd = df.format(newLng1);
			lngBeginDis = dd + "km";
		}
		return lngBeginDis;
	}

	public static int toInt(String str, int defValue) {
		try{
			// Null or non-numeric input prints the stack trace and falls back to defValue.
			return Integer.parseInt(str);
		}catch(Exception e){
			e.printStackTrace();
		}
		return defValue;
	}
}
