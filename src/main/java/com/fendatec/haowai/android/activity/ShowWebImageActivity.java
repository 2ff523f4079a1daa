/*
 * Shows a set of images full screen in a ViewPager, one inflated page per URL, and closes when any
 * page is tapped. initDatas parses the URL extra into mImageUrls, gives the pager an inner adapter
 * that reads that same list, then jumps to the requested page. initDatas relies on mViewPager
 * having been found by initViews first.
 */
package com.fendatec.haowai.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.utils.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：左右滑动浏览一组图片，点击图片返回
 * <p>
 * Extras: "image_urls", one URL or several separated by commas (empty entries are dropped), and
 * "position", the index of the image to open at (0 when absent, kept within the list).
 */
public class ShowWebImageActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_POSITION = "position";

	private ViewPager mViewPager;
	private List<String> mImageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or the views inflated
		// from the layout would not take it.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_image_activity);
	}

	@Override
	protected void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	@Override
	protected void initDatas() {
		// The list is replaced before the adapter is set, so the adapter's first getCount already
		// sees the parsed URLs.
		mImageUrls = parseUrls(getIntent().getStringExtra(EXTRA_IMAGE_URLS));
		mViewPager.setAdapter(new ImagePagerAdapter());
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// Example: with 3 URLs and position 7 this gives 2. With no URLs it gives -1, which the
		// test below then skips.
		if (position >= mImageUrls.size()) {
			position = mImageUrls.size() - 1;
		}
		// Page 0 is where the pager starts, so 0 and negative extras need no call; false jumps to
		// the page without a scroll animation.
		if (position > 0) {
			mViewPager.setCurrentItem(position, false);
		}
	}

	@Override
	protected void initListeners() {
	}

	/** The URLs of a comma separated list, without blanks. */
	private static List<String> parseUrls(String urls) {
		List<String> list = new ArrayList<String>();
		if (urls == null) {
			return list;
		}
		// Example: " a.jpg, ,b.jpg," splits into " a.jpg", " ", "b.jpg" (split drops the trailing
		// empty string), and trimming and the empty test leave "a.jpg" and "b.jpg".
		for (String url : urls.split(",")) {
			String trimmed = url.trim();
			if (!trimmed.isEmpty()) {
				list.add(trimmed);
			}
		}
		return list;
	}

	/**
	 * Returns the activity's own list, not a copy.
	 */
	public List<String> getImageUrls() {
		return mImageUrls;
	}

	/** 图片页：每页一张 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated unattached so that the container can add it at the end; destroyItem removes
			// that same view.
			View page = LayoutInflater.from(mContext).inflate(R.layout.web_image_item, container, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.iv_image);
			mImageLoader.displayImage(mImageUrls.get(position), imageView, Options.getListOptions());
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
