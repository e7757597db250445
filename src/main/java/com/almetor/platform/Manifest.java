/*
 * Holds permission name strings as constants grouped in nested static classes.
 */
package com.almetor.platform;

public final class Manifest {
	/**
	 * 权限
	 */
	public static final class permission {
		/**
		 * 权限：主授权
		 */
		public static final String MasterPermission = "com.almetor.platform.MasterPermission";
	}
}
