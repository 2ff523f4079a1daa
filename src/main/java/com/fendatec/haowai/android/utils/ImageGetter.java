/*
 * Supplies drawables for images in HTML text. If the disk cache already holds the image, that copy
 * is returned. Otherwise it returns the default image and starts a background download, whose
 * result goes to the listener given here.
 */
package com.fendatec.haowai.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import com.fendatec.haowai.android.R;

/**
 * 重写imagegetter自定义加载html中的图片
 */
public class ImageGetter implements Html.ImageGetter {
	private Context context;
	private ImageLoaderUtil imageLoaderUtil;
	private ImageLoaderUtil.OnImageLoaderListner onImageLoaderListner;

	public ImageGetter(Context context, ImageLoaderUtil.OnImageLoaderListner onImageLoaderListner) {
		this.context = context;
		imageLoaderUtil = new ImageLoaderUtil(context);
		this.onImageLoaderListner=onImageLoaderListner;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable;
		if (source == null) {
			drawable = context.getResources().getDrawable(R.drawable.default_image);
		} else {
			drawable = imageLoaderUtil.getImage(source);
			if (drawable==null){
				Log.e("api","1");
				// Completion is reported only to the listener; the placeholder already returned
				// stays in place.
				imageLoaderUtil.loadImage(source, Options.getListOptions(),onImageLoaderListner);
				drawable = context.getResources().getDrawable(R.drawable.default_image);
			}
			// Bounds at intrinsic size let the text layout reserve space for the image.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		return drawable;
	}

}
