/*
 * Interface with a single no-argument callback, medioStop.
 */
package com.im.onlisten;

public interface MediaStop {

	public void medioStop();
}
