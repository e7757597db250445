package com.master.mtutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.almetor.platform.AppTestRunner;
import com.master.mtutils.db.annotation.Column;
import com.master.mtutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * DBUtils：保存实体、按条件查找、删除；id 来自父类
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class DBUtilsTest {

	public static class Row {
		private int id;

		public int getId() {
			return id;
		}
	}

	public static class Person extends Row {
		String name;
		@Column(name = "home_city")
		String city;
		int age;
		boolean vip;

		public Person() {
		}

		Person(String name, String city, int age, boolean vip) {
			this.name = name;
			this.city = city;
			this.age = age;
			this.vip = vip;
		}
	}

	@Test
	public void saveFindDelete() {
		DBUtils db = DBUtils.create(RuntimeEnvironment.getApplication());
		db.configAllowTransaction(true);
		assertFalse(db.tableIsExist(Person.class));
		assertNull(db.findAll(Person.class));

		db.save(new Person("张三", "北京", 30, true));
		db.save(new Person("李四", "重庆", 25, false));
		assertTrue(db.tableIsExist(Person.class));

		Person found = db.findFirst(Selector.from(Person.class).where("home_city", "=", "北京"));
		assertNotNull(found);
		assertEquals("张三", found.name);
		assertEquals(30, found.age);
		assertTrue(found.vip);
		assertTrue(found.getId() > 0);

		List<Person> young = db.findAll(Selector.from(Person.class).where("age", "<", 28));
		assertEquals(1, young.size());
		assertEquals("李四", young.get(0).name);

		// saveOrUpdate 按 id 更新同一行
		found.age = 31;
		db.saveOrUpdate(found);
		assertEquals(2, db.findAll(Person.class).size());
		assertEquals(31, db.findFirst(Selector.from(Person.class).where("name", "=", "张三")).age);

		db.delete(found);
		assertNull(db.findFirst(Selector.from(Person.class).where("home_city", "=", "北京")));
		assertEquals(1, db.findAll(Person.class).size());

		db.deleteAll(Person.class);
		assertEquals(0, db.findAll(Person.class).size());
		db.dropTable(Person.class);
		assertFalse(db.tableIsExist(Person.class));
		assertNull(db.findFirst(Person.class));
	}
}
