package com.fendatec.haowai.android.activity;

import static com.fendatec.haowai.android.activity.NewsDetailTest.open;
import static com.fendatec.haowai.android.activity.NewsDetailTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fendatec.haowai.android.AppTestBase;
import com.fendatec.haowai.android.R;

public class NewsRowsTest extends AppTestBase {

	@Test
	public void articleImagesOpenTogether() throws Exception {
		NewsDetailActivity page = open("推荐", "国务院部署稳就业新举措");
		NewsDetailActivity.JavascriptInterface bridge = (NewsDetailActivity.JavascriptInterface) shadowOf(page.getWebView())
				.getJavascriptInterface("imagelistener");
		bridge.openImage("http://x/a.png,http://x/logo.png?islogo=true,http://x/b.png", 1);
		Intent next = started(page, ShowWebImageActivity.class);
		assertEquals("http://x/a.png,http://x/b.png", next.getStringExtra("image_urls"));
		ShowWebImageActivity viewer = Robolectric.buildActivity(ShowWebImageActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.mViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
	}
}
