/*
 * Model base whose subclasses supply list data through varargs fetchListData.
 */
package com.almetor.platform.framework.model;

public abstract class AbstractListModel extends Model {
    /**
     * 获取ListModle类型的数据
     * @param objects
     */
	abstract public void fetchListData(Object... objects) ;
}
