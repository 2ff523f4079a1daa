/*
 * Holds the state shared by the list adapters: a mutable data list, the host Activity, the screen
 * size read at construction and the image loader singleton. Subclasses read rows with get and
 * getData. Callers change rows with update, add, delete and clear, and each of these calls
 * notifyDataSetChanged. The navigation, toast, progress-dialog and string helpers all go through
 * the host Activity or context, so the adapter must be built with an Activity.
 */
package com.fendatec.haowai.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> mData = new ArrayList<T>();
	protected Activity mParent;
	protected Context mContext;
	protected static String mTAG = MyBaseAdapter.class.getSimpleName();
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private ProgressDialog mProgressDialog;
	public int mScreenWidth;
	public int mScreenHeight;

	/**
	 * A non-null list is used as is, not copied, so add, delete and clear also change the caller's
	 * list. The cast to Activity throws ClassCastException for any other kind of context.
	 */
	public MyBaseAdapter(Context context, List<T> data) {
		mContext = context;
		if (data != null) {
			mData = data;
		}
		mParent = (Activity) context;
		initNavs();
	}

	public MyBaseAdapter(Context context) {
		this(context, null);
		// Only this constructor configures the global ImageLoader, and it does so after the screen
		// size has been read.
		setConfig();
	}

	@SuppressLint("NewApi")
	private void initNavs() {
		Display display = mParent.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenWidth = size.x;
		mScreenHeight = size.y;
	}

	/**
	 * A null list is ignored and the old rows stay; otherwise the new reference replaces the old
	 * one.
	 */
	public void update(List<T> data) {
		if (data != null) {
			mData = data;
			notifyDataSetChanged();
		}
	}

	public void setConfig() {
		// The loader runs at thread priority 4, keeps one size per image in memory, names disc
		// cache files by MD5 and handles the newest queued task first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.mContext)
				.threadPriority(4).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public void add(List<T> data) {
		if (data != null) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void add(T t) {
		if (t != null) {
			mData.add(t);
			notifyDataSetChanged();
		}
	}

	public List<T> getData() {
		return this.mData;
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void delete(int location) {
		mData.remove(location);
		notifyDataSetChanged();
	}

	public T get(int location) {
		return mData.get(location);
	}

	protected void intent(Class<?> cla) {
		mContext.startActivity(new Intent(mContext, cla));
	}

	public void showText(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showText(int resId) {
		showText(getString(resId));
	}

	@SuppressLint("InlinedApi")
	public ProgressDialog showLoad(String message) {
		// A dialog that is still showing is reused with the new message, so repeated calls while
		// it shows do not stack dialogs. Otherwise a new spinner dialog is made that a touch
		// outside does not cancel.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(message);
		} else {
			mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_TRADITIONAL);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}

		return mProgressDialog;
	}

	public void loadDismiss() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	protected void intentForResult(Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(mContext, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		mParent.startActivityForResult(intent, requestCode);
	}

	protected void intentForResult(Class<?> cls, int requestCode) {
		intentForResult(cls, null, requestCode);
	}

	protected void intentForResult(Class<?> cls) {
		// Request code -1 means, per Android, that no result comes back, as with startActivity.
		intentForResult(cls, -1);
	}

	protected void intent(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtras(extras);
		mParent.startActivity(intent);
	}

	protected void finishForResult(int resultCode, Bundle extras) {
		// The result is set before the host finishes so that it reaches the caller.
		mParent.setResult(resultCode, new Intent().putExtras(extras));
		finish();
	}

	protected void finish() {
		mParent.finish();
	}

	protected void finishForResult(Bundle extras) {
		finishForResult(Activity.RESULT_OK, extras);
	}

	protected void runOnUiThread(Runnable run) {
		mParent.runOnUiThread(run);
	}

	protected String getString(int res, Object... objects) {
		return mContext.getString(res, objects);
	}

	protected String getString(int res) {
		return mContext.getString(res);
	}

}
