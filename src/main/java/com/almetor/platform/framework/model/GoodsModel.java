/*
 * List model whose fetchListData accepts any arguments and does nothing.
 */
package com.almetor.platform.framework.model;

public class GoodsModel extends AbstractListModel {

    @Override
	public void fetchListData(Object... objects) {
	}
}
