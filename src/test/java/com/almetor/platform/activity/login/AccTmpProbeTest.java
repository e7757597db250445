package com.almetor.platform.activity.login;

import com.almetor.platform.JobCase;
import com.almetor.platform.entity.UserInfo;
import com.master.mtutils.DBUtils;
import org.junit.Test;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccTmpProbeTest extends JobCase {
	@Test public void a() {
		UserInfo u = new UserInfo(); u.setItel("999"); u.setUserId(5);
		DBUtils.create(RuntimeEnvironment.getApplication()).save(u);
		System.out.println("PROBE a path=" + RuntimeEnvironment.getApplication().getDatabasePath("mtutils.db"));
	}
	@Test public void b() {
		System.out.println("PROBE b path=" + RuntimeEnvironment.getApplication().getDatabasePath("mtutils.db") + " found=" + DBUtils.create(RuntimeEnvironment.getApplication()).findFirst(UserInfo.class));
	}
}
