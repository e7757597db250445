/*
 * Model base with a shared timestamp pattern; subclasses implement varargs fetchData.
 */
package com.almetor.platform.framework.model;

public abstract class AbstractModel extends Model{

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    abstract public void  fetchData(Object...objects);
}

// model 业务逻辑处理
