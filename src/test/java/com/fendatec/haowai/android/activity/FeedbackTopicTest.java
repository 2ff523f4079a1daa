/*
 * Robolectric tests of the feedback screens and the topic list, run against the test server whose
 * store is seeded and read through the helpers shared from SubscriptionTest. Before each test a
 * logged-in user is set in the cache, so the screens send and list feedback under that phone
 * number. The feedback test goes from the FAQ tab to writing feedback and then to the user's own
 * feedback list, including how rows look while the list scrolls. The picture test covers the
 * album, crop and upload path, and the topic test follows a topic, unfollows it and opens its
 * detail.
 */
package com.fendatec.haowai.android.activity;

import static com.fendatec.haowai.android.activity.SubscriptionTest.add;
import static com.fendatec.haowai.android.activity.SubscriptionTest.fromMenu;
import static com.fendatec.haowai.android.activity.SubscriptionTest.row;
import static com.fendatec.haowai.android.activity.SubscriptionTest.rows;
import static com.fendatec.haowai.android.activity.SubscriptionTest.store;
import static com.fendatec.haowai.android.activity.SubscriptionTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.StartTest;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.FeedBack;
import com.fendatec.haowai.android.entity.User;

/** Feedback and topics. */
public class FeedbackTopicTest extends AppTestBase {

	@Before
	public void logIn() {
		// Sets the cached user directly rather than through the login screen; the phone number is
		// the reader that every seeded feedback entry names.
		Caches.setUSER(new User("13800138000", null, "小明", "u1"));
	}

	@Test
	public void feedbackIsSentAndListedUnderMyFeedback() throws Exception {
		// One earlier entry is already in the store, so the own-feedback list is not empty and the
		// order of entries can be checked.
		add("suggestions", -1, "{\"reader\":\"13800138000\",\"info\":\"早先的反馈\",\"addtime\":1765799400}");
		Activity a = Robolectric.buildActivity(MyFeedbackActivity.class, fromMenu(R.id.tv_feedback)).setup().get();
		ListView problems = (ListView) a.findViewById(R.id.lv_problem);
		// The lv_problem list shows two rows before the FAQ tab is chosen.
		waitFor(() -> problems.getAdapter().getCount() == 2);
		a.findViewById(R.id.tv_normal_program).performClick();
		waitFor(() -> row(problems, "问：如何离线阅读？") != null);
		assertTrue(texts(problems).contains("答：在账号设置里点头像即可更换。"));
		// While the FAQ tab is selected, the own-feedback list is hidden.
		assertFalse(a.findViewById(R.id.lv_my_feedback).isShown());
		assertTrue(a.findViewById(R.id.tv_normal_program).isSelected());

		a.findViewById(R.id.rl_feedback).performClick();
		Activity w = Robolectric.buildActivity(WriteFeedbackActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		w.findViewById(R.id.tv_right).performClick();
		// Sending with an empty body only shows a toast; nothing is sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.et_feedback)).setText("夜间模式太暗");
		((EditText) w.findViewById(R.id.et_touch_style)).setText("QQ 12345");
		w.findViewById(R.id.tv_right).performClick();
		waitFor(w::isFinishing);
		assertEquals("反馈成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
		// The contact that was typed is stored with the suggestion.
		assertTrue(store("list", "suggestions").toString().contains("\"contact\":\"QQ 12345\""));

		// After sending, the write screen starts the own-feedback screen; that intent is reused
		// below to open a second list.
		Intent next = shadowOf(w).getNextStartedActivity();
		Activity mine = Robolectric.buildActivity(MyFeedbackActivity.class, next).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.lv_my_feedback);
		waitFor(() -> row(list, "早先的反馈") != null);
		List<String> texts = texts(list);
		// The newest entry comes first.
		assertTrue(texts.indexOf("夜间模式太暗") < texts.indexOf("早先的反馈"));
		// Some row carries a month-day and hour:minute stamp separated by two spaces, as the regex
		// fixes.
		assertTrue(texts.stream().anyMatch(t -> t.matches("12-1[456]  \\d\\d:\\d\\d")));

		// more than a screen of feedback, the newest with a picture: while it is scrolled down, each
		// row shows its own entry, and a picture only for an entry that has one
		for (int i = 0; i < 10; i++) {
			// Only the last of the ten entries, i = 9, gets an img field, pointing at a file on
			// the test server whose address is the haowai.server property.
			String img = i < 9 ? "" : ",\"img\":\"" + System.getProperty("haowai.server") + "/files/img_blue.png\"";
			add("suggestions", -1, "{\"reader\":\"13800138000\",\"info\":\"反馈" + i + "\",\"addtime\":1765799400" + img + "}");
		}
		ListView many = (ListView) Robolectric.buildActivity(MyFeedbackActivity.class, next).setup().get().findViewById(R.id.lv_my_feedback);
		// Twelve entries in all (the earlier one, the one just sent and these ten) plus the header
		// row give 13.
		waitFor(() -> many.getAdapter().getCount() == 13);
		StartTest.layout(many);
		// Scrolls half a screen on each pass; end is read before the scroll, so the pass that
		// shows the last row is still checked and then the loop stops.
		for (boolean end = false; !end; many.scrollListBy(many.getHeight() / 2)) {
			end = many.getLastVisiblePosition() == many.getCount() - 1;
			// position 0 is the header
			for (int i = Math.max(0, 1 - many.getFirstVisiblePosition()); i < many.getChildCount(); i++) {
				FeedBack entry = (FeedBack) many.getAdapter().getItem(many.getFirstVisiblePosition() + i - 1);
				assertTrue(texts(many.getChildAt(i)).contains(entry.getInfo()));
				boolean picture = entry.getImg() != null && !entry.getImg().isEmpty();
				// Checks recycled rows: an entry without a picture must not keep a drawable left
				// over from another entry.
				assertEquals(picture, ((ImageView) many.getChildAt(i).findViewById(R.id.iv_image)).getDrawable() != null);
			}
		}

		Activity again = Robolectric.buildActivity(WriteFeedbackActivity.class).setup().get();
		// A fresh write screen offers the contact from the last feedback sent.
		assertEquals("QQ 12345", ((EditText) again.findViewById(R.id.et_touch_style)).getText().toString());
	}

	@Test
	public void aPictureIsUploadedBeforeTheFeedback() throws Exception {
		// Storage is mounted so the picture screens can keep a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity w = Robolectric.buildActivity(WriteFeedbackActivity.class).setup().get();
		w.findViewById(R.id.iv_upload_image).performClick();
		settle();
		// The upload button opens a popup window with the picture choices.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_album).performClick();
		Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// The picked image leads to a crop request, and the crop's result carries the bitmap as
		// data.
		Intent crop = shadowOf(w).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		shadowOf(w).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// Cropping closes the popup.
		assertFalse(popup.isShowing());

		((EditText) w.findViewById(R.id.et_feedback)).setText("附上截图");
		// the server down: the upload fails, the loading dialog goes and the form stays to be sent again
		serverAnswering(false);
		w.findViewById(R.id.tv_right).performClick();
		settle();
		// The loading dialog is dismissed even when the upload fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("反馈失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
		serverAnswering(true);
		w.findViewById(R.id.tv_right).performClick();
		waitFor(w::isFinishing);
		String sent = store("list", "suggestions").toString();
		// Cuts the picture URL out of the stored JSON: the 7 skips the img key with its quotes and
		// colon, and the 4 keeps .jpg.
		String img = sent.substring(sent.indexOf("\"img\":\"") + 7, sent.indexOf(".jpg") + 4);
		assertTrue(img, img.contains("/files/"));
		// The URL is fetched to show that the upload reached the server's files.
		assertTrue(new java.net.URL(img).openStream().readAllBytes().length > 0);
	}

	@Test
	public void topicsAreFollowedAndUnfollowed() throws Exception {
		Activity a = Robolectric.buildActivity(TopicActivity.class, fromMenu(R.id.tv_topic)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_topic);
		// Waits for the last of the three suggested topics.
		waitFor(() -> row(list, "冬奥") != null);
		// After the section title, rows gives each topic's name, its counts and its button text in
		// turn.
		assertEquals(List.of("你可能感兴趣的话题", "春运", "12人关注 · 30条内容", "关注", "新能源", "8人关注 · 21条内容", "关注",
				"冬奥", "5人关注 · 9条内容", "关注"), rows(list));
		row(list, "新能源").findViewById(R.id.btn_attention).performClick();
		waitFor(() -> "关注话题成功".equals(ShadowToast.getTextOfLatestToast()));
		// Follows are kept per phone number, as topic ids.
		assertEquals("{\"13800138000\":[\"t2\"]}", stored("topicFollows"));

		Activity b = Robolectric.buildActivity(TopicActivity.class).setup().get();
		ListView mine = (ListView) b.findViewById(R.id.lv_topic);
		waitFor(() -> row(mine, "冬奥") != null);
		// The followed topic moves into a section of its own, with the number of follows in the
		// title and its followers up from 8 to 9.
		assertEquals(List.of("我关注的话题(1)", "新能源", "9人关注 · 21条内容", "关注", "你可能感兴趣的话题", "春运"),
				rows(mine).subList(0, 6));
		row(mine, "新能源").findViewById(R.id.btn_attention).performClick();
		waitFor(() -> "已取消关注该话题".equals(ShadowToast.getTextOfLatestToast()));
		// Unfollowing leaves an empty list for the user rather than removing the key.
		assertEquals("{\"13800138000\":[]}", stored("topicFollows"));

		// A topic row opens that topic's detail screen.
		row(mine, "春运").performClick();
		Activity detail = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		assertEquals("春运", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
	}
}
