/*
 * Tests the API request class against the test server. Each test builds an anonymous API whose
 * success and failure callbacks write into a Result. It then calls request with an action name,
 * parameters and the wanted type, and waits until either callback has run. The cases cover answers
 * typed by class or by TypeToken, a String target that gets the data's JSON text, the server's
 * refusal message when parameters are null, and "no response" when the server is silent.
 */
package com.fendatec.haowai.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.entity.Cates;
import com.fendatec.haowai.android.entity.News;
import com.google.gson.reflect.TypeToken;

public class APITest extends AppTestBase {

	/** What a request ended with. */
	static class Result<T> {
		T value;
		String failure;
		/**
		 * Both callbacks set done, so waiting on it ends on either outcome; value stays null after
		 * a failure.
		 */
		boolean done;
	}

	static <T> API<T> api(final Result<T> result) {
		return new API<T>(RuntimeEnvironment.getApplication()) {
			@Override
			public void success(T t) {
				result.value = t;
				result.done = true;
			}

			@Override
			public void failure(HttpException e, String msg) {
				result.failure = msg;
				result.done = true;
			}
		};
	}

	@Test
	public void typedAnswersArriveAsTheirType() throws Exception {
		final Result<Cates> cates = new Result<Cates>();
		// Both requests are sent before waiting, so they are outstanding at the same time.
		api(cates).request("cateLists", new HashMap<String, Object>(), Cates.class);
		final Result<List<News>> news = new Result<List<News>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cate", "推荐");
		// The anonymous TypeToken subclass keeps the generic List<News> type, which a plain class
		// literal would lose.
		api(news).request("infoLists", map, new TypeToken<List<News>>() {
		}.getType());
		waitFor(() -> cates.done && news.done);
		assertEquals("推荐", cates.value.getUserCatesLists().get(0).getName());
		assertEquals(10, news.value.size());
		assertEquals("国务院部署稳就业新举措", news.value.get(0).getName());
	}

	@Test
	public void aStringAnswerIsTheJsonTextOfData() throws Exception {
		final Result<String> result = new Result<String>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cate", "财经");
		api(result).request("infoLists", map, String.class);
		waitFor(() -> result.done);
		assertEquals("A股三大指数集体收涨", new JSONArray(result.value).getJSONObject(0).getString("name"));
	}

	@Test
	public void aRefusalReachesFailureWithTheServersMessage() throws Exception {
		final Result<List<News>> result = new Result<List<News>>();
		// Null parameters make the server refuse the request with its own message.
		api(result).request("infoLists", null, new TypeToken<List<News>>() {
		}.getType());
		waitFor(() -> result.done);
		assertNull(result.value);
		assertEquals("参数错误", result.failure);
	}

	@Test
	public void noAnswerReachesFailure() throws Exception {
		// The server is set not to answer, so failure gets "no response".
		serverAnswering(false);
		final Result<Cates> result = new Result<Cates>();
		api(result).request("cateLists", null, Cates.class);
		waitFor(() -> result.done);
		assertTrue(result.value == null);
		assertEquals("no response", result.failure);
	}
}
