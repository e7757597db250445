/*
 * Callback through which the cart reports its checked-item count and total price.
 */
package com.almetor.platform.activity.shopcart;

import java.math.BigDecimal;

public interface ICalculate {

	void calculate(int count, BigDecimal price);

	
	
}
