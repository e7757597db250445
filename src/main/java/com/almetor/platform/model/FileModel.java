/*
 * Uploads images, voice files and other files, then reads the upload reply. Each upload builds a
 * body with the file, hands it with the listener to an IGetBaseRequest and keeps the handler
 * returned by createHttpTask. Replies reach irequestBasetListener, which the one-argument
 * constructor leaves null. The analyze methods turn a reply's data array into a bean, keeping only
 * the last element.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.PublishFileUtilBean;
import com.almetor.platform.model.base.IGetBaseRequest;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileModel {
	private HttpHandler httpHandler;
	private Context context;
	// 请求结果的回调接口
	private IRequestBasetListener irequestBasetListener;

	public FileModel(Context context,
			IRequestBasetListener irequestBasetListener) {
		this.context = context;
		this.irequestBasetListener = irequestBasetListener;
	}

	/**
	 * Leaves irequestBasetListener null; such an instance can still use the analyze methods, which
	 * need no listener.
	 */
	public FileModel(Context context) {
		this.context = context;
	}

	// 上传图片
	public void uploadSupplyImg(File file) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);// 上传文件及参数
		httpHandler = new IGetBaseRequest(this.context,
				this.irequestBasetListener,
				"http://shop.example/Platform-ecommerce/commonUploadMultiplePictures.do", params)
				.createHttpTask();
	}

	// 声音上传
	public void uploadVoiceFile(File file, String parameter) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);// 上传文件及参数
		// The voice upload adds the caller's parameter text beside the file.
		params.addBodyParameter("parameter", parameter);// 上传文件及参数
		httpHandler = new IGetBaseRequest(this.context,
				this.irequestBasetListener,
				"http://shop.example/Platform-ecommerce/uploadMutipleFileWithSuffix.json", params).createHttpTask();
	}

	/** 上传文件，非图片 **/
	public void commonUploadMultipleFiles(File file) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);// 上传文件及参数
		httpHandler = new IGetBaseRequest(this.context,
				this.irequestBasetListener,
				"http://shop.example/Platform-ecommerce/commonUploadMultipleFiles.do", params)
				.createHttpTask();
	}

	// 停止发送消息
	public void stopSend() {
		if (httpHandler != null) {
		}
	}

	// 解析返回数据：data为数组，每项含thumb、origin等字段
	public FileUtilBean analyzeJson(String jsonstr) {
		FileUtilBean fub = new FileUtilBean();

		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			String imgUrl = "";
			String orginUrl = "";
			String dataStr = "";

			// Each pass overwrites the same bean, so with two elements the result holds the second
			// element's thumb, origin and text; an empty array gives a bean with nothing set.
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject tempJson = jsonArray.optJSONObject(i);
				// A missing thumb or origin throws JSONException, and the method then returns null
				// instead of a partly filled bean.
				imgUrl = tempJson.getString("thumb");
				dataStr = tempJson.toString();
				orginUrl = tempJson.getString("origin");
				fub.setOrigin(orginUrl);
				fub.setThumb(imgUrl);
				fub.setDataStr(dataStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			fub = null;
		}
		return fub;
	}

	public PublishFileUtilBean analyzeJsonPublish(String jsonstr) {
		FileUtilBean fileUtilBean = new FileUtilBean();
		PublishFileUtilBean publishFileUtilBean = new PublishFileUtilBean();

		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONArray jsonArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject tempJson = jsonArray.optJSONObject(i);
				Gson gson = new Gson();
				// Gson maps the element onto a new PublishFileUtilBean on each pass, so again only
				// the last element survives; a reply without a data array makes the catch return
				// null.
				publishFileUtilBean = gson.fromJson(tempJson.toString(),
						PublishFileUtilBean.class);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			publishFileUtilBean = null;
		}
		return publishFileUtilBean;
	}

	public ProvideBean analyzeJsonImg(JSONObject tempJson) {
		ProvideBean provideBean = new ProvideBean();
		return provideBean;
	}
}
