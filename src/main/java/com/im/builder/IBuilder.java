package com.im.builder;

import org.json.JSONObject;

/**
 * Each message is built by buildHeader, then buildBody, then merge into head, body and chk.
 */
public interface IBuilder {
    /***
     * 构建数据的头部分
     * @param params
     * @return
     */
    public JSONObject buildHeader(String... params);

    /***
     * 构建数据的内容部分
     * @param params
     * @return
     */
    public JSONObject buildBody(String... params);

    /***
     * 合并head和body 部分
     * @param headerJson
     * @param bodyJson
     * @return
     */
    public JSONObject merge(JSONObject headerJson, JSONObject bodyJson);
}
