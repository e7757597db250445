package com.almetor.platform.entity;

/**
 * 消息列表 (DBUtils 表, MessageListModel 读).
 */
public class MsgListInfo extends BaseEntity {
}
