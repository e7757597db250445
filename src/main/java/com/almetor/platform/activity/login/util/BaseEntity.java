package com.almetor.platform.activity.login.util;

import com.almetor.platform.entity.BaseJsonEntity;

/**
 * 一般请求的返回 (JSON_Parse 解析): code, msg, ret 与整段返回文本 message.
 * 与 entity.BaseJsonEntity 是同一结构, 这里沿用它.
 */
public class BaseEntity extends BaseJsonEntity {
}
