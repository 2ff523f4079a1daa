// Stand-in for the GifView animated-GIF view library (a stand-in, not the vendor's code): a plain
// ImageView that shows the drawable it is given, without animating it.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
	public enum GifImageType {
		COVER
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	/** Accepted: the image is shown as a still whatever the type. */
	public void setGifImageType(GifImageType type) {
	}
}
