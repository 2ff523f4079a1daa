package com.fendatec.haowai.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.utils.exception.HttpException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.LinearLayout;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.entity.User;
import com.google.gson.reflect.TypeToken;

public class NewsDetailTest extends AppTestBase {

	/** The article page as a row of that category opens it (the row's News from infoLists). */
	static NewsDetailActivity open(String cate, String name) throws Exception {
		final List<News>[] rows = new List[1];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cate", cate);
		if (Caches.getUSER() != null) {
			map.put("account", Caches.getUSER().getAccount());
		}
		new API<List<News>>(RuntimeEnvironment.getApplication()) {
			public void success(List<News> t) {
				rows[0] = t;
			}

			public void failure(HttpException e, String msg) {
			}
		}.request("infoLists", map, new TypeToken<List<News>>() {
		}.getType());
		waitFor(() -> rows[0] != null);
		News news = null;
		for (News n : rows[0]) {
			if (n.getName().equals(name)) {
				news = n;
			}
		}
		Category category = new Category();
		category.setName(cate);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("intent_data", JsonDecoder.objectToJson(news)).putExtra("Category", category);
		NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		settle();
		return page;
	}

	static void login() {
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
	}

	@Test
	public void readAnArticle() throws Exception {
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		System.out.println(texts(page.getWindow().getDecorView()));
	}
}
