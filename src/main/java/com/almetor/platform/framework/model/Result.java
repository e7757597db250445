/*
 * Empty result type that UserModel.fetchData broadcasts to its listeners.
 */
package com.almetor.platform.framework.model;

public class Result {

}
