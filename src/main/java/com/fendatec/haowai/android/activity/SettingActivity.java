/*
 * Displays and edits the user's app settings, held in one Setting object taken from Caches in
 * initDatas and written back through Caches.setSetting. Text size, comment-list count and
 * image-download mode are stored as indexes into string arrays. Each is changed through a
 * single-choice dialog that saves at once, while the checkbox options are copied into the object
 * and saved only in onPause. The screen also shows and clears the size of the external pictures
 * directory. It can check the server for a newer version, download the package and open the system
 * installer only when the downloaded package has this app's package name and signatures.
 */
package com.fendatec.haowai.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Setting;
import com.fendatec.haowai.android.entity.Version;
import com.fendatec.haowai.android.utils.DataCleanManager;
import com.fendatec.haowai.android.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	// 文字大小，评论列表项数

	private TextView mTvVersion, mTvTextSize, mTvListComment, mTvWifi, mTvCache;
	private RelativeLayout mRlUpdate, mRlTextSize, mRlListComment, mRlWifi,
			mRlClearCache;
	private CheckBox mCbShowIntro, mCbNotification, mCbPlugins, mCbInformation,
			mCbOptimizationReading, mCbPraiseRepost, mCbFavoriteRepost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		} else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initViews() {
		mTvRight.setText(R.string.feedback);
		mTvRight.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.setting);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvVersion = (TextView) findViewById(R.id.tv_check_app_right);// 版本号
		mRlUpdate = (RelativeLayout) findViewById(R.id.rl_update_app);// 检查更新
		mRlTextSize = (RelativeLayout) findViewById(R.id.rl_text_size);// 文字大小
		mRlListComment = (RelativeLayout) findViewById(R.id.rl_list_comment);// 评论列表数
		mRlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);// 清除缓存
		mTvTextSize = (TextView) findViewById(R.id.tv_text_size_right);// 文字大小
		mTvListComment = (TextView) findViewById(R.id.tv_list_comment_right);// 评论项数
		mRlWifi = (RelativeLayout) findViewById(R.id.rl_wifi);// wifi下载模式
		mTvWifi = (TextView) findViewById(R.id.tv_wifi_right);// wifi、全下载、移动网络下载、不下载
		mTvCache = (TextView) findViewById(R.id.tv_clear_cache_right);// 清除缓存
		mCbShowIntro = (CheckBox) findViewById(R.id.cb_show_intro);// 显示介绍
		mCbNotification = (CheckBox) findViewById(R.id.cb_notification);// 文章评论通知
		mCbPlugins = (CheckBox) findViewById(R.id.cb_plugins);// 插件支持
		mCbOptimizationReading = (CheckBox) findViewById(R.id.cb_optimization_reading);// 优化阅读体验
		mCbFavoriteRepost = (CheckBox) findViewById(R.id.cb_favorite_repost);// 添加赞的文章到我的微头条
		mCbPraiseRepost = (CheckBox) findViewById(R.id.cb_praise_repost);// 添加被赞的微评论到签名档
		mCbInformation = (CheckBox) findViewById(R.id.cb_information);// 新的咨询提醒
	}

	/**
	 * Shared by initDatas, onPause and the three choice dialogs; every change is persisted by
	 * passing the whole object to Caches.setSetting.
	 */
	Setting setting;

	@Override
	protected void initDatas() {
		setting = Caches.getSetting();
		String[] array = getResources().getStringArray(R.array.text_size);
		String[] listComment = getResources().getStringArray(R.array.list_comment);
		String[] wifi = getResources().getStringArray(R.array.wifi);
		// Stored values index directly into the resource arrays, so an index at or beyond an
		// array's length would throw here.
		mTvTextSize.setText(array[setting.getTextSize()]);// 文字大小
		mTvListComment.setText(listComment[setting.getCommentListLimit()]);// 评论项数
		mTvWifi.setText(wifi[setting.getImageDownMode()]);// 下载模式
		mTvVersion.setText(getString(R.string.now_version,
				Utils.getVersion(mContext)));
		//显示介绍
		if (setting.isShowIntro()) {
			mCbShowIntro.setChecked(true);
		}
		//推送通知
		if (setting.isNotification()) {
			mCbNotification.setChecked(true);
		}
		//插件
		if (setting.isPlugin()) {
			mCbPlugins.setChecked(true);
		}
		// 优化阅读
		if (setting.isBestRead()) {
			mCbOptimizationReading.setChecked(true);
		}
		//重发赞过文章
		if (setting.isRepostByLike()) {
			mCbFavoriteRepost.setChecked(true);
		}
		//被被赞的评论添加到签名档
		if (setting.isRepostByDC()) {
			mCbPraiseRepost.setChecked(true);
		}
		if (setting.isNotificationNews()) {
			mCbInformation.setChecked(true);
		}
		// If reading the cache size fails, the stack trace is printed and the label keeps its
		// layout text.
		try {
			mTvCache.setText(getString(R.string.caches_size,
					DataCleanManager.getCacheSize(mContext
							.getExternalFilesDir(Environment.DIRECTORY_PICTURES))));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		// Each checkbox state is copied into setting and the object is saved. Checkbox changes are
		// therefore persisted only when the screen pauses, unlike dialog choices, which save
		// immediately.
		super.onPause();
		//显示介绍
		if (mCbShowIntro.isChecked()) {
			setting.setShowIntro(true);
		} else {
			setting.setShowIntro(false);
		}
		//推送通知
		if (mCbNotification.isChecked()) {
			setting.setNotification(true);
		} else {
			setting.setNotification(false);
		}
		//插件
		if (mCbPlugins.isChecked()) {
			setting.setPlugin(true);
		} else {
			setting.setPlugin(false);
		}
		//优化阅读
		if (mCbOptimizationReading.isChecked()) {
			setting.setBestRead(true);
		} else {
			setting.setBestRead(false);
		}
		//重发赞过的文章
		if (mCbFavoriteRepost.isChecked()) {
			setting.setRepostByLike(true);
		} else {
			setting.setRepostByLike(false);
		}
		//赞过的评论添加到签名档
		if (mCbPraiseRepost.isChecked()) {
			setting.setRepostByDC(true);
		} else {
			setting.setRepostByDC(false);
		}
		if (mCbInformation.isChecked()) {
			setting.setNotificationNews(true);
		} else {
			setting.setNotificationNews(false);
		}
		Caches.setSetting(setting);
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mRlTextSize.setOnClickListener(this);
		mRlListComment.setOnClickListener(this);
		mRlWifi.setOnClickListener(this);
		mRlClearCache.setOnClickListener(this);
		mRlUpdate.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_text_size://文字大小
			setTextSize();
			break;
		case R.id.rl_list_comment://评论项数
			setListComment();
			break;
		case R.id.rl_wifi://wifi下载模式
			setWifi();
			break;
		case R.id.rl_clear_cache://清除缓存
			clearCache();
			break;
		case R.id.rl_update_app://检查更新
			update();
			break;
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right://反馈
			intent(MyFeedbackActivity.class);
			break;
			
		}

	}

	/**
	 * 检查更新
	 */
	private void update() {
		API<Version> api = new API<Version>(mContext) {

			@Override
			public void success(final Version version) {
				// Both version strings are parsed as doubles. For example, server "2.1" against
				// installed "2.0" gives 2.1 > 2.0, so the dialog appears. A string that is not a
				// number throws NumberFormatException inside this callback.
				if (Double.parseDouble(version.getVersion()) > Double
						.parseDouble(Utils.getVersion(mContext))) {// 版本号比对
					String message = getString(R.string.have_new_app,
							version.getVersion());
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle(R.string.tip)
							.setMessage(message)
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// The success callback receives the local path of the
											// downloaded file.
											API<String> api = new API<String>(
													mContext) {

												@Override
												public void success(String arg0) {
													// If the check fails, the callback returns without
													// opening anything.
													if (!isSignedByThisApp(arg0)) {
														return;
													}
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													// An ACTION_VIEW intent with the package-archive
													// MIME type hands the file to the system installer.
													intent.setDataAndType(
															Uri.fromFile(new File(arg0)),
															"application/vnd.android.package-archive");
													mContext.startActivity(intent);
												}

												@Override
												public void failure(HttpException arg0,
														String arg1) {

												}
											};
											api.downLoad(version.getUrl());
											// The dialog closes right after the download starts;
											// installation continues later through the callback.
											dialog.dismiss();
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).setCancelable(false).create();
					dialog.show();
				} else {
					showText(R.string.already_new_app);// 提示已经是最新版本
				}
			}

			@Override
			public void failure(HttpException arg0, String arg1) {

			}
		};

		// 获取更新
		Map<String, Object> map = new HashMap<String, Object>();
		// The request carries the installed version string and a fixed type of 2; the response is
		// parsed as a Version.
		map.put("v", Utils.getVersion(mContext));
		map.put("type", 2);
		api.request("isLatestVersion", map, Version.class);
	}

	/**
	 * 校验安装包与当前应用包名及签名一致
	 */
	private boolean isSignedByThisApp(String apkPath) {
		// Returns false if the archive cannot be read, carries no signatures, or names a different
		// package. Otherwise it compares the archive's signatures with those of the installed app,
		// and any exception also yields false.
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			String packageName = mContext.getPackageName();
			if (archive == null || archive.signatures == null
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both must list the same
			// signatures in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 文字大小
	 */
	private void setTextSize() {
		// The dialog preselects the stored index. Picking an entry closes it, updates the label
		// from the same array and saves at once. With setCancelable(false), only a choice or
		// Cancel closes it.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.text_size)
				.setIcon(null)
				.setSingleChoiceItems(R.array.text_size, setting.getTextSize(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String[] array = getResources().getStringArray(
										R.array.text_size);
								mTvTextSize.setText(array[which]);
								setting.setTextSize(which);
								Caches.setSetting(setting);
							}
						}).setNegativeButton(R.string.cancel, null)
				.setCancelable(false).create().show();
	}

	/**
	 * 设置评论列表项数
	 */
	private void setListComment() {
		// Works the same way as the text-size dialog, using the comment-list array and the
		// commentListLimit index.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.list_comment)
				.setIcon(null)
				.setSingleChoiceItems(R.array.list_comment,
						setting.getCommentListLimit(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String[] array = getResources().getStringArray(
										R.array.list_comment);
								mTvListComment.setText(array[which]);
								setting.setCommentListLimit(which);
								Caches.setSetting(setting);
							}
						}).setNegativeButton(R.string.cancel, null)
				.setCancelable(false).create().show();
	}

	/**
	 * wifi下载模式
	 */
	private void setWifi() {
		// Works the same way, using the wifi array and the imageDownMode index.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.wifi)
				.setIcon(null)
				.setSingleChoiceItems(R.array.wifi,
						setting.getImageDownMode(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String[] array = getResources().getStringArray(
										R.array.wifi);
								mTvWifi.setText(array[which]);
								setting.setImageDownMode(which);
								Caches.setSetting(setting);
							}
						}).setNegativeButton(R.string.cancel, null)
				.setCancelable(false).create().show();
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// Only the positive button clears the pictures directory, then re-reads its size so the
		// label shows what remains.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.tip)
				.setMessage(R.string.sure_clear_cache)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
								DataCleanManager.cleanCustomCache(dir);
								try {
									mTvCache.setText(getString(R.string.caches_size,
											DataCleanManager.getCacheSize(dir)));
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).setCancelable(false).create();
		dialog.show();
	}

}
