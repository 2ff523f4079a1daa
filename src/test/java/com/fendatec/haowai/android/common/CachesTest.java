/*
 * Checks that Caches keeps what its setters are given. A user and a category list must come back
 * through the getters after the in-memory copies are dropped, and text and news lists stored under
 * different keys must not overwrite one another.
 */
package com.fendatec.haowai.android.common;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.News;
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
		// CATEGORIES is reached by reflection, while USER is assigned directly. It is emptied
		// rather than nulled, and the getter is still expected to return both saved categories, so
		// index 1 is 财经.
		Field cached = Caches.class.getDeclaredField("CATEGORIES");
		cached.setAccessible(true);
		cached.set(null, new ArrayList<Category>());

		assertEquals("小明", Caches.getUSER().getName());
		assertEquals("u1", Caches.getUSER().get_id().get$id());
		assertEquals("财经", Caches.getCATEGORIES().get(1).getName());
	}

	@Test
	public void eachKeyReadsItsOwnTextAndNewsList() throws Exception {
		Caches.setTextView("国务院部署稳就业新举措", "1");
		Caches.setTextView("全国多地迎来降温天气", "2");
		assertEquals("1", Caches.getTextView("国务院部署稳就业新举措"));
		assertEquals("2", Caches.getTextView("全国多地迎来降温天气"));

		News first = new News(), other = new News();
		first.setName("国务院部署稳就业新举措");
		other.setName("A股三大指数集体收涨");
		Caches.setNewList("推荐", new ArrayList<News>(Arrays.asList(first)));
		// The 财经 list is written after the 推荐 list, so the next assertion shows that the first key
		// still holds its own news.
		Caches.setNewList("财经", new ArrayList<News>(Arrays.asList(other)));
		assertEquals("国务院部署稳就业新举措", Caches.getNewList("推荐").get(0).getName());
	}
}
