package com.fendatec.haowai.android.common;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.User;

public class CachesTest extends AppTestBase {

	@Test
	public void theUserAndTheCategoriesOutliveARestart() throws Exception {
		Caches.setUSER(new User("13800138000", "http://127.0.0.1/a.png", "小明", "u1"));
		List<Category> categories = new ArrayList<Category>();
		for (String name : new String[] { "推荐", "财经" }) {
			Category category = new Category();
			category.setName(name);
			categories.add(category);
		}
		Caches.setCATEGORIES(categories);

		// a new process starts with empty statics and reads the preferences again
		Caches.USER = null;
		Field cached = Caches.class.getDeclaredField("CATEGORIES");
		cached.setAccessible(true);
		cached.set(null, new ArrayList<Category>());

		assertEquals("小明", Caches.getUSER().getName());
		assertEquals("u1", Caches.getUSER().get_id().get$id());
		assertEquals("财经", Caches.getCATEGORIES().get(1).getName());
	}
}
