package com.fendatec.haowai.android.utils;

import com.fendatec.haowai.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options of universal-image-loader shared by the screens.
 */
public class Options {

	/**
	 * Pictures of lists and pages: default_image while loading and when there is none, cached in
	 * memory and on disc.
	 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Avatars and logos: corners rounded by radiusPx pixels, default_avatar while loading and when
	 * there is none.
	 */
	public static DisplayImageOptions getCircleOptions(int radiusPx) {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(radiusPx)).build();
	}
}
