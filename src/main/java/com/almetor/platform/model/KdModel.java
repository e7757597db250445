/*
 * Looks up the shipment tracking trail for a carrier name and tracking code. It fills one shared
 * KuaiDiInfo with the carrier logo, the state and a list of KuaiDi entries, then delivers it
 * through the inherited OnMessageResponse. On a bad status, malformed JSON or a network error, it
 * stores a single placeholder entry with a fixed apology message and still delivers the object.
 * analyzeJson separately parses a data array into a FileUtilBean.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.entity.KuaiDi;
import com.almetor.platform.entity.KuaiDiInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KdModel extends AbstractModel {

	private Context context;
	private ArrayList<KuaiDi> kdList; // 物流信息列表
	/**
	 * Created once and reused by every findKD call. Logo and state set by an earlier success
	 * therefore stay in place when a later call takes a failure path, since those paths only
	 * replace infos.
	 */
	private KuaiDiInfo kuaiDiInfo;

	public KdModel(Context context) {
		this.context = context;
		kdList = new ArrayList<KuaiDi>();
		kuaiDiInfo = new KuaiDiInfo();
	}

	@Override
	public void fetchData(Object... datas) {

	}

	public void findKD(String post_name, String post_code) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("post_name", post_name);
		params.addBodyParameter("post_code", post_code);

		http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/order/getPostInfo.do",
				params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String Data = responseInfo.result.toString();
				JSONObject json;
				try {
					json = new JSONObject(Data.toString());
					// The status code is compared as text here. getString returns a numeric field
					// in string form, so "200" matches whether the server sends a number or a
					// string.
					if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
						JSONObject dataObject = new JSONObject(json.getString("data"));
						kuaiDiInfo.setLogo(dataObject.getString("logo"));
						kuaiDiInfo.setState(dataObject.getString("state"));

						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<KuaiDi>>() {
						}.getType();
						kdList.clear();
						// kdList is replaced by the Gson result. The infos value is first reparsed
						// as a JSONArray, so a malformed array fails with JSONException and falls
						// into the placeholder branch.
						kdList = gson.fromJson(new JSONArray(dataObject.getString("infos")).toString(), type);
						kuaiDiInfo.setInfos(kdList);

						OnMessageResponse(kuaiDiInfo);
					} else {
						KuaiDi kd = new KuaiDi();
						kd.setContext("对不起，暂无物流流转信息");
						kdList.clear();
						kdList.add(kd);
						kuaiDiInfo.setInfos(kdList);

						OnMessageResponse(kuaiDiInfo);
					}
				} catch (JSONException e) {
					KuaiDi kd = new KuaiDi();
					kd.setContext("对不起，暂无物流流转信息");
					kdList.clear();
					kdList.add(kd);
					kuaiDiInfo.setInfos(kdList);

					OnMessageResponse(kuaiDiInfo);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure also shows a connection-error toast before falling back to the
				// placeholder entry.
				T.s(context, context.getResources().getString(R.string.conn_error));

				KuaiDi kd = new KuaiDi();
				kd.setContext("对不起，暂无物流流转信息");
				kdList.clear();
				kdList.add(kd);
				kuaiDiInfo.setInfos(kdList);

				OnMessageResponse(kuaiDiInfo);
			}
		});
	}

	public FileUtilBean analyzeJson(String jsonstr) {
		S.o("FileUtilBean:==>" + jsonstr);
		FileUtilBean fub = new FileUtilBean();
		try {
			JSONObject json = new JSONObject(jsonstr);
			JSONArray jsonArray = json.getJSONArray("data");
			// Each iteration overwrites the same bean, so the result holds the thumb and JSON text
			// of the last element only. An empty array returns a bean with nothing set, and any
			// parse error returns null.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempJson = jsonArray.optJSONObject(i);
				String imgUrl = tempJson.getString("thumb");
				String dataStr = tempJson.toString();
				fub.setThumb(imgUrl);
				fub.setDataStr(dataStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			fub = null;
		}
		return fub;
	}

}
