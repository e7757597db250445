/*
 * Declares an empty class with no fields or methods.
 */
package com.almetor.platform.activity.common;

public class GetPictureUtil {
}
