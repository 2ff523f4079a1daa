package com.fendatec.haowai.android.gestureimage;

/**
 * Callbacks for scale, position and touch changes of the image view.
 */
public interface GestureImageViewListener {
	/**
	 * 当图像的缩放比例发生变化时调用
	 * @param scale
	 */
	void onScale(float scale);
	
	/**
	 * 当图像的位置发生变化时调用
	 * @param x
	 * @param y
	 */
	void onPosition(float x, float y);
	
	void onTouch(float x, float y);
}
