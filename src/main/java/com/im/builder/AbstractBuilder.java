package com.im.builder;

import com.almetor.platform.framework.utils.Md5Util;

/**
 * 消息构建的基类: 记下本条消息的 seq, 计算校验串 chk.
 */
public abstract class AbstractBuilder implements IBuilder {

    private long seq;

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getSeq() {
        return seq;
    }

    /**
     * 校验串: 账号与 seq 拼接后的 MD5 (服务器不校验).
     */
    public String getChk(String account, long seq) {
        return Md5Util.MD5(account + seq);
    }
}
