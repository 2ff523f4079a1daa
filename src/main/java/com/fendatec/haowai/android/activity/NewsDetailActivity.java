/*
 * Shows one news item, passed in as JSON, in one of three modes: a web page in a WebView, a single
 * image for one category, or a bare ad URL with every interactive control hidden or disabled.
 * initViews binds the widgets, initDatas decodes the news and picks the mode, and initListeners
 * routes clicks to onClick, which dispatches on view id. Network work goes through anonymous API
 * subclasses whose success callbacks update widgets and the shared fields. mHint, mRefer_user and
 * mRefer_comm_id carry a reply target from a comment row to the send button, and Zan, Cai, isZan
 * and isCai track praise and tread state for this screen only. Sharing runs through ShareSDK with
 * this activity as the listener, and a long press offers to save an image through SaveImage.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.Ad;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.Comment;
import com.fendatec.haowai.android.entity.CommentCate;
import com.fendatec.haowai.android.entity.Haowai;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.entity.Relevant;
import com.fendatec.haowai.android.entity.Setting;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.ShareUtil;
import com.fendatec.haowai.android.utils.Utils;
import com.fendatec.haowai.android.view.DetailMenuPopup;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.common.Constants;
import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.utils.UnitConvertUtil;
import net.quanotec.utils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "SdCardPath", "NewApi" })
public class NewsDetailActivity extends BaseActivity implements OnClickListener, PlatformActionListener {

	// Number of keyword tags per row in addRelevantInfoKeys; for example, 7 keys make 3 rows
	// holding 3, 3 and 1 tags.
	public static final int	COL_NUM				= 3;

	private RelativeLayout	mRlComment;
	private DetailMenuPopup	mDetailMenuPopup;
	private TextView		mTvWriteComent;
	private ImageView		mIvReport;
	private EditText		mEtComment;
	private Button			mBtnSend;
	private ImageView		mIvImage;
	private WebView			mWvNews;
	private EditText		mEtUrl;
	// mLLKeysContainer holds one horizontal LinearLayout per keyword row, and changeTheme walks
	// exactly that two-level structure; mLLAboutNews holds the related-news rows.
	private LinearLayout	mLLKeysContainer, mLLAboutNews;
	// Pixel spacing read from the padding_edit dimension; it is the top margin of every keyword
	// row after the first and the left margin of every tag after the first in a row.
	private int				mInterval;
	private LinearLayout	mLLHotComment;
	private LinearLayout	mLLNewComment;
	// Most recent response of the commentLists request, stored by getCommentLists and
	// updateCommentLists.
	private CommentCate		commentCate;
	private TextView		mTvPraise;
	private TextView		mTvCai;
	// Reply state: the reply icon on a comment row sets all three, tv_write_comment resets them to
	// a plain hint, and a successful post clears the two refer ids. On send, mHint is appended to
	// the text when it contains "@".
	private String			mRefer_user, mRefer_comm_id, mHint;
	private Button			mBtnIntoChannel;
	// Decoded in initDatas; almost every handler dereferences it, so it must be set before any
	// click can arrive.
	private News			mNews;
	private TextView		mTvCommentCount;
	private ScrollView		mSvMain;
	private ImageView		mIvRepost, mIvComments;
	private ImageButton		mIbLike;
	// Optional category from the intent extras; when it is null, the regular web page branch is
	// taken.
	private Category		mCategory;
	private ImageView		share_weibo, share_qqzone, share_qqweibo, share_weixin;
	// Platform last obtained in ShareContent; its listener is this activity.
	private Platform		platform;
	// Created only in ShareContent when a token is present; the share callbacks and the cancel
	// listener dismiss it.
	private ProgressDialog	progressDialog		= null;
	// Set in onCreateContextMenu and read on the background thread by SaveImage, so it must hold
	// the URL before the task is executed.
	private String			imgurl				= "";
	public static String	TEST_IMAGE;
	public Thread			thread				= null;
	// isZanCai gets mNews appended on each successful praise or tread; isCollect gets mNews
	// appended on each successful collect and is then added to the cached collection list.
	public List<News>		isZanCai			= new ArrayList<News>();
	public List<News>		isCollect			= new ArrayList<News>();
	private View			mview;
	// getCommentLists replaces both lists with the server's hot and all lists; updateCommentLists
	// prepends a locally built comment to listNewComment.
	public List<Comment>	hotNewComment;
	public List<Comment>	listNewComment		= new ArrayList<Comment>();
	private TextView		mTvTextHand;

	@SuppressLint("HandlerLeak")
	Handler					handler				= new Handler() {
													@Override
													public void handleMessage(Message msg) {
														addHotComments(hotNewComment, mLLHotComment);
														addHotComments(listNewComment, mLLNewComment);
														Log.e("api", "shuaxin");
													}
												};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView, so the inflated layout
		// already carries the night or default style.
		if (Caches.isNightStyle()) {
			setTheme(R.style.MyThemeNight);
		}
		else {
			setTheme(R.style.MyThemeDefault);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
	}

	public WebView getWebView() {
		return mWvNews;
	}

	// Binds every widget used later; initDatas and initListeners dereference these fields, so this
	// lookup has to happen first.
	@Override
	protected void initViews() {
		mIvImage = (ImageView) findViewById(R.id.iv_image);
		mIvComments = (ImageView) findViewById(R.id.iv_comments);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEtComment = (EditText) findViewById(R.id.et_comment);
		mTvWriteComent = (TextView) findViewById(R.id.tv_write_comment);
		mIvReport = (ImageView) findViewById(R.id.iv_report);
		mWvNews = (WebView) findViewById(R.id.wb_news_detail);
		mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
		mDetailMenuPopup = new DetailMenuPopup(this);
		mEtUrl = (EditText) findViewById(R.id.et_url);
		mLLKeysContainer = (LinearLayout) findViewById(R.id.ll_topices);
		mLLAboutNews = (LinearLayout) findViewById(R.id.ll_about_newse);
		// getDimensionPixelOffset already converts the dimension to whole pixels.
		mInterval = getResources().getDimensionPixelOffset(R.dimen.padding_edit);
		mLLHotComment = (LinearLayout) findViewById(R.id.ll_hot_comment);
		mLLNewComment = (LinearLayout) findViewById(R.id.ll_new_comment);
		mTvPraise = (TextView) findViewById(R.id.tv_good_praise);
		mTvCai = (TextView) findViewById(R.id.tv_bad_praise);
		mBtnIntoChannel = (Button) findViewById(R.id.btn_into_channel);
		mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		mSvMain = (ScrollView) findViewById(R.id.scrollView1);
		mIvRepost = (ImageView) findViewById(R.id.iv_repost);
		mIbLike = (ImageButton) findViewById(R.id.iv_favorite);
		mTvTextHand = (TextView) findViewById(R.id.hand_textview);
		// The comment count stays hidden until getCommentLists reports at least one comment.
		mTvCommentCount.setVisibility(View.GONE);

		//分享的icon控件
		share_weibo = (ImageView) mRlComment.findViewById(R.id.iv_share_to_weibo);
		share_qqzone = (ImageView) mRlComment.findViewById(R.id.iv_share_qqZone);
		share_weixin = (ImageView) mRlComment.findViewById(R.id.iv_share_to_weixin);
		share_qqweibo = (ImageView) mRlComment.findViewById(R.id.iv_share_to_qqweibo);
	}

	@Override
	protected void initDatas() {
		if (Caches.isNightStyle()) {
			mWvNews.setBackgroundColor(getResources().getColor(R.color.main_middle_night));
			mTvPraise.setTextColor(getResources().getColor(R.color.font_night));
			mTvCai.setTextColor(getResources().getColor(R.color.font_night));
		}
		else {
			mWvNews.setBackgroundColor(Color.TRANSPARENT);
		}
		// The intent data is the news serialized as JSON, the same form addAboutNews sends when it
		// opens another item in this activity.
		String json = getIntentData();
		mNews = JsonDecoder.jsonToObject(json, News.class);
		mCategory = (Category) getIntent().getSerializableExtra(Category.class.getSimpleName());

		// A value of "y" means the user already praised and "n" means already trod; String.valueOf
		// turns a null into "null", which selects neither button.
		if (String.valueOf(mNews.getMe_is_ZanCai()).equals("y")) {
			mTvPraise.setSelected(true);
		}
		else if (String.valueOf(mNews.getMe_is_ZanCai()).equals("n")) {
			mTvCai.setSelected(true);
		}
		// A non-empty Ad extra selects ad mode, where the extra itself is loaded as the page URL;
		// otherwise the news item is shown.
		String ad = getIntent().getStringExtra(Ad.class.getSimpleName());
		if (ad == null || ad.isEmpty()) {
			mTvPraise.setText(String.valueOf(mNews.getZan()));
			mTvPraise.setTextColor(getResources().getColor(R.color.font_night));

			mTvCai.setText(String.valueOf(mNews.getCai()));
			mTvCai.setTextColor(getResources().getColor(R.color.font_night));

			mBtnIntoChannel.setText(getString(R.string.btn_into_channel, mNews.getCate1()));
			// Two named categories get a reduced layout without the middle section, the related
			// section or the channel button: "美女" shows the first getYun entry as an image, and
			// "段子" loads the page in the WebView and hides the image.
			if (mCategory != null && (mCategory.getName().equals("美女") || mCategory.getName().equals("段子"))) {
				if (mCategory.getName().equals("美女")) {
					// 美女
					registerForContextMenu(mIvImage);
					// Registering the image for a context menu lets a long press reach
					// onCreateContextMenu, which offers to save it; imageLoadingListener then
					// resizes the view to the bitmap's aspect ratio.
					mImageLoader.displayImage(mNews.getYun()[0], mIvImage, Options.getListOptions(),
							imageLoadingListener);

					mWvNews.setVisibility(View.GONE);
					mEtUrl.setText("详情");
					mEtUrl.setTextSize(20);
					mEtUrl.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				else {
					// 段子
					// 隐藏图片控件
					showWebView("http://m.newsportal.example" + mNews.getAppnodeurl());
					Log.e("showWebView", "http://m.newsportal.example" + mNews.getAppnodeurl());
					mIvImage.setVisibility(View.GONE);
				}
				findViewById(R.id.ll_middle).setVisibility(View.GONE);
				findViewById(R.id.ll_aboutss).setVisibility(View.GONE);
				mBtnIntoChannel.setVisibility(View.GONE);
			}
			else {

				// Every other category, including a missing one, shows the web page and requests
				// related keywords and news.
				mIvImage.setVisibility(View.GONE);
				showWebView("http://m.newsportal.example" + mNews.getAppnodeurl());
				Log.e("showWebView1", "http://m.newsportal.example" + mNews.getAppnodeurl());
				getRelevantInfo(null, mNews.get_id());
			}

			// 获取评论列表
			if (Caches.getUSER() != null) {
				getCommentLists(Caches.getUSER().getAccount(), mNews.get_id());
				if (mNews.isMe_is_collect()) {
					mIbLike.setSelected(true);
				}
				else if (Caches.getNewsCollect().size() != 0 && !mNews.equals(null)) {

					// Linear scan of the cached collection list comparing numeric ids; any match
					// selects the favorite button.
					for (int i = 0; i < Caches.getNewsCollect().size(); i++) {
						int newsId = Caches.getNewsCollect().get(i).getId();
						if (mNews.getId() == newsId) {
							mIbLike.setSelected(true);
						}
					}
				}
			}
			else {
				getCommentLists(null, mNews.get_id());
			}

			// 新闻浏览记录
			doMyRecord();
		}
		else {
			// Ad mode: the ad URL goes through the same WebView setup, and every control that
			// would need a real news item is hidden or disabled.
			showWebView(ad);
			findViewById(R.id.ll_middle).setVisibility(View.GONE);
			findViewById(R.id.ll_all_comments).setVisibility(View.GONE);
			findViewById(R.id.ll_zan_cai).setVisibility(View.GONE);
			findViewById(R.id.ll_aboutss).setVisibility(View.GONE);
			mBtnIntoChannel.setVisibility(View.GONE);
			mIvImage.setVisibility(View.GONE);
			mIvRepost.setEnabled(false);
			mIvComments.setEnabled(false);
			mIvReport.setEnabled(false);
			mIbLike.setEnabled(false);
			mTvWriteComent.setEnabled(false);
		}
		Log.e("API", "collect" + mNews.getName() + "/" + Caches.getNewsCollect().size());
	}

	@Override
	protected void initListeners() {
		// Title bar back and menu buttons; both are handled in onClick by their ids ib_left and
		// ib_right.
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		mIvReport.setOnClickListener(this);
		mTvWriteComent.setOnClickListener(this);
		mBtnIntoChannel.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mIvRepost.setOnClickListener(this);
		mTvPraise.setOnClickListener(this);
		mTvCai.setOnClickListener(this);
		mIbLike.setOnClickListener(this);
		mIvComments.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_qqzone.setOnClickListener(this);
		share_qqweibo.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		// The night switch lives inside the popup, so its click reaches onClick with that image
		// view as v.
		mDetailMenuPopup.findViewById(R.id.iv_night_swich).setOnClickListener(this);
		// Any touch on the scroll view hides the comment panel and the keyboard; returning false
		// lets the scroll view still process the touch and scroll.
		mSvMain.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mRlComment.setVisibility(View.GONE);
				closeKeyboard();
				return false;
			}
		});
		// The watcher recolors the send button as the comment text changes.
		mEtComment.addTextChangedListener(mTextWatcher);

	}

	// Only onLoadingComplete acts: it sizes the image view to the screen width minus 30dp and
	// keeps the bitmap's aspect ratio. For example, with a 1080-pixel screen at density 3 the
	// width is 990, and a 600x400 bitmap gives a ratio of 0.667 and a height of 660. The 15dp
	// margins on each side account for the 30dp.
	ImageLoadingListener	imageLoadingListener	= new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(String arg0, View arg1) {

													}

													@Override
													public void onLoadingFailed(String arg0, View arg1, FailReason reason) {
													}

													@Override
													public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
														double h = loadedImage.getHeight();
														double w = loadedImage.getWidth();
														double hight = h / w;
														int listImageWidth = mScreenWidth - UnitConvertUtil.dip2px(mContext, 30);
														int listImageHight = (int) (listImageWidth * hight);
														LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, listImageHight);
														int margin = UnitConvertUtil.dip2px(mContext, 15);
														params.setMargins(margin, margin, margin, margin);
														view.setLayoutParams(params);
													}

													@Override
													public void onLoadingCancelled(String arg0, View arg1) {
													}
												};

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void showWebView(String loadUrl) {
		// mEtUrl mirrors the current URL, and ShareContent reads it as the shared address.
		mEtUrl.setText(loadUrl);
		mWvNews.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		mWvNews.getSettings().setJavaScriptEnabled(true);
		mWvNews.setFocusableInTouchMode(true);
		mWvNews.setWebChromeClient(new WebChromeClient());
		// Page scripts can call openImage through the global name imagelistener.
		mWvNews.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
		// A long press on the WebView reaches onCreateContextMenu, which checks the hit type for
		// an image.
		registerForContextMenu(mWvNews);
		// The app's private "database" directory is used as the geolocation database path.
		String cacheDirPath = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// 开启localStorage
		WebSettings mWSsettings = mWvNews.getSettings();
		mWSsettings.setDatabaseEnabled(true);
		mWSsettings.setGeolocationEnabled(true);
		mWSsettings.setGeolocationDatabasePath(cacheDirPath);
		// 设置缓存模式
		mWSsettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWSsettings.setDomStorageEnabled(true);

		mWSsettings.setUseWideViewPort(false);
		mWSsettings.setLoadWithOverviewMode(true);

		// 不支持多点缩放图片大小
		mWSsettings.setBuiltInZoomControls(false);
		mWSsettings.setSupportZoom(false);

		// 不显示缩放图标
		mWSsettings.setDisplayZoomControls(false);
		mWSsettings.setPluginState(PluginState.ON);

		// Maps the saved text size setting to the WebView's four TextSize steps; any other value
		// leaves the WebView default.
		Setting setting = Caches.getSetting();
		Log.e("size", "size:" + setting.getTextSize());
		switch (setting.getTextSize()) {
		case Setting.TEXTSIZE_SMALL:
			mWSsettings.setTextSize(TextSize.SMALLER);
			break;

		case Setting.TEXTSIZE_MID:
			mWSsettings.setTextSize(TextSize.NORMAL);
			break;

		case Setting.TEXTSIZE_BIG:
			mWSsettings.setTextSize(TextSize.LARGER);
			break;

		case Setting.TEXTSIZE_BIGER:
			mWSsettings.setTextSize(TextSize.LARGEST);
			break;

		default:
			break;
		}

		mWvNews.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.contains("http://go_")) {
					String id = url.substring(10, url.length() - 1);
					Haowai haowai = new Haowai();
					haowai.set_id(id);
					haowai.setTitle("Title");
					Log.e("id", id + "/" + url);
					Bundle bundle = new Bundle();
					bundle.putSerializable(Haowai.class.getSimpleName(), haowai);
					intent(AccountDetailActivity.class, bundle);
					finish();
				}
				else {
					view.loadUrl(url);
					mEtUrl.setText(url);
				}

				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// onLoadResource fires for every resource the page loads, so the asset script is
				// injected again each time, which also covers images added after the first pass.
				addImageClickListener();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Calls the page's bg_black or bg_white function once loading ends so the page
				// matches the app theme; changeTheme calls the same functions when the user
				// toggles the theme.
				if (Caches.isNightStyle()) {
					mWvNews.loadUrl("javascript:bg_black()");
				}
				else {
					mWvNews.loadUrl("javascript:bg_white()");

				}
			}

		});
		mWvNews.loadUrl(loadUrl);

	}

	// Runs the asset script by loading it as a URL; an empty or unreadable asset injects nothing.
	private void addImageClickListener() {
		// 遍历所有的图片，并添加onclick事件
		String java = getFromAssets("imageload.js");
		if (!TextUtils.isEmpty(java)) mWvNews.loadUrl(java);
	}

	// Joins the asset's lines with no separator, so the script must not depend on line breaks: a
	// // comment in it would swallow everything after it. Returns "" on any exception.
	private String getFromAssets(String fileName) {

		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// Object exposed to page JavaScript; it holds the context it starts ShowWebImageActivity from.
	public class JavascriptInterface {
		private Context	context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * 打开图片
		 * @param images 所有图片url，使用,相隔
		 * @param position 点击图片位置
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String images, int position) {
			// Drops every comma-separated entry containing "islogo=true" and shifts the position
			// by the number of dropped entries before it. For example, "a,x?islogo=true,b,c" with
			// position 2 becomes "a,b,c" with position 1, which still points at b. Nothing opens
			// when the input or the filtered list is empty.
			if (images == null || images.isEmpty()) return;

			// 对字符串进行过滤，去掉logo图标
			String[] imageArry = images.split(",");
			StringBuffer sb = new StringBuffer();
			int dropped = 0;
			for (int i = 0; i < imageArry.length; i++) {
				String image = imageArry[i];
				if (!image.contains("islogo=true")) {
					if (!sb.toString().isEmpty()) sb.append(",");
					sb.append(image);
				}
				else if (i < position) dropped++;
			}
			String s = sb.toString();
			if (s == null || s.isEmpty()) return;
			Intent intent = new Intent();
			intent.putExtra("image_urls", s);
			intent.putExtra("position", position - dropped);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWvNews != null && mWvNews.isActivated()) {
			mWvNews.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// An unrepeated back press first steps back through the WebView history and finishes the
		// activity only when there is none; held back repeats and all other keys go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWvNews.canGoBack() && (event.getRepeatCount() == 0)) {
			mWvNews.goBack();
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	// 点赞标记
	private boolean	isZan	= true;
	// 踩的标记
	private boolean	isCai	= true;
	// 是否已经点赞
	private boolean	Zan		= false;
	// 是否已经点踩
	private boolean	Cai		= false;

	// Single dispatcher for every click listener registered with this, keyed by view id.
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;

		case R.id.ib_right:
			mDetailMenuPopup.showAtLocation(v);
			break;

		case R.id.iv_report:
			Bundle bundle = new Bundle();
			bundle.putSerializable(News.class.getSimpleName(), mNews);
			intent(ReportActivity.class, bundle);
			break;

		case R.id.et_comment:
			String s = mEtComment.getText().toString();
			if (s != "") {
				mBtnSend.setTextColor(getResources().getColor(R.color.text_blue));
			}
		// Flips the cached night flag and the switch's selection. setTheme does not restyle views
		// that are already inflated, so changeTheme recolors them by hand.
		case R.id.iv_night_swich:
			if (Caches.isNightStyle()) {
				((ImageView) v).setSelected(false);
				setTheme(R.style.MyThemeDefault);
				Caches.setNightStyle(false);
			}
			else if (!Caches.isNightStyle()) {
				((ImageView) v).setSelected(true);
				setTheme(R.style.MyThemeNight);
				Caches.setNightStyle(true);
			}
			changeTheme();
			break;

		case R.id.btn_send:
			// When logged in, the text is posted together with mHint if that is an "@" reply hint,
			// and an empty result sends nothing. The latest-comments container is cleared before
			// the request; updateCommentLists redraws it on success.
			if (isLogin()) {
				String content = mEtComment.getText().toString();
				if (mHint != null && mHint.contains("@")) {
					content += mHint;
				}
				if (!content.equals("")) {
					mLLNewComment.removeAllViews();
					comment(content, mRefer_user, mRefer_comm_id);
				}
			}
			break;
		// Starts a plain comment instead of a reply: the reply ids are cleared, the default hint
		// is restored and the panel opens, or login opens if nobody is logged in.
		case R.id.tv_write_comment:
			mHint = getString(R.string.comment_hint);
			mRefer_comm_id = null;
			mRefer_user = null;
			mEtComment.setHint(mHint);
			mEtComment.getText().clear();
			showCommentView();
			break;
		// Asks the server for the channel name to broadcast, then closes this screen at once
		// without waiting for the reply.
		case R.id.btn_into_channel:
			goCate(mNews.getCate1());
			finish();
			break;

		// Praise is refused if the user trod on this screen or the server already marks the item
		// as praised ("y"); tread below mirrors this with Zan and "n".
		case R.id.tv_good_praise:
			if (Cai) {
				Toast.makeText(this, "你已经踩过了", Toast.LENGTH_SHORT).show();
			}
			else {
				if (!"y".equals(mNews.getMe_is_ZanCai())) {
					doPraise(News.TYPE_PRAISE);
				}
				else {
					Toast.makeText(this, "你已经顶过了", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.tv_bad_praise:
			if (Zan) {
				Toast.makeText(this, "你已经赞过了", Toast.LENGTH_SHORT).show();
			}
			else {
				if (!"n".equals(mNews.getMe_is_ZanCai())) {
					doPraise(News.TYPE_BAD_PRAISE);
				}
				else {
					Toast.makeText(this, "你已经踩过了", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		// A logged-in user who has not yet collected the item triggers collect; either way the
		// favorites list opens.
		case R.id.iv_favorite:
			if (isLoginNotFinish()) {
				if (!mIbLike.isSelected()) {
					collect();
					intent(MyFavoriteNewsActivity.class);
				}
				else
					intent(MyFavoriteNewsActivity.class);
			}
			break;

		// 分享
		case R.id.iv_repost:
			// Shares the first getYun image when there is one, otherwise a fixed logo image, along
			// with the news name and its page address.
			String mIvRepostImageUrl;
			if (mNews.getYun() != null && mNews.getYun().length > 0) {
				mIvRepostImageUrl = mNews.getYun()[0];
			}
			else {
				mIvRepostImageUrl = "http://m.newsportal.example/app/Tpl/Public/css/images/hw_logo.png";
			}
			ShareUtil.showShare(mContext, mNews.getName(), getResources().getString(R.string.app_name), mIvRepostImageUrl, "http://m.newsportal.example" + mNews.getAppnodeurl());
			break;

		case R.id.iv_comments:
			toComments();
			break;
		// Each share icon passes its ShareSDK platform name to ShareContent.
		case R.id.iv_share_to_weibo:
			ShareContent(SinaWeibo.NAME);
			break;

		// 腾讯微博
		case R.id.iv_share_to_qqweibo:
			ShareContent(TencentWeibo.NAME);
			break;

		// 微信好友
		case R.id.iv_share_to_weixin:
			ShareContent(Wechat.NAME);
			break;

		// qq空间
		case R.id.iv_share_qqZone:
			ShareContent(QZone.NAME);
			break;
		default:
			break;
		}
	}

	// Requests the category by name and, on success, broadcasts the action "updatecate" with the
	// response's name field as "cate"; a malformed response is only printed.
	private void goCate(String cate) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					Log.e("API", "-------->" + obj.getString("name").toString());
					Intent i = new Intent();
					i.setAction("updatecate");
					i.putExtra("cate", obj.getString("name").toString());
					sendBroadcast(i);

				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(HttpException error, String msg) {

			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", null);
		params.put("cate", cate);
		api.request("goCate", params, String.class);
	}

	// The shared text joins the comment box contents, the news name and the URL in mEtUrl. After
	// authorize, sharing and the progress dialog start only when a token is found; the dialog is
	// closed by the share callbacks or by the user cancelling it. Any exception in this sequence
	// is printed and otherwise ignored.
	private void ShareContent(String name) {
		try {
			ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY");
			ShareParams sp = new ShareParams();
			sp.setShareType(4);
			sp.setText(mEtComment.getText().toString() + "||" + mNews.getName() + "|地址:" + mEtUrl.getText().toString());
			platform = ShareSDK.getPlatform(name);
			platform.SSOSetting(false);
			platform.setPlatformActionListener(this);
			platform.authorize();
			if (platform.getDb().getToken() != "") {
				platform.share(sp);
				progressDialog = ProgressDialog.show(this, "请稍等...", "正在分享...", true);
				progressDialog.setCancelable(true);

				progressDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						progressDialog.dismiss();
					}
				});
			}
			Log.e("API", "Url:" + mEtUrl.getText().toString());
			if (name.equals(Wechat.NAME)) {
				progressDialog.dismiss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Opens the comment panel for a logged-in user; otherwise it opens the login type screen and
	// leaves the panel hidden.
	private void showCommentView() {
		if (Caches.getUSER() != null) {
			mRlComment.setVisibility(View.VISIBLE);
		}
		else {
			intent(LoginTypeActivity.class);
		}
	}

	// Recolors every themed view for the current cached style and tells the page to switch its
	// background. The keyword loop assumes the row-of-TextViews structure built by
	// addRelevantInfoKeys.
	private void changeTheme() {
		mDetailMenuPopup.changeTheme();
		if (Caches.isNightStyle()) {
			mWvNews.loadUrl("javascript:bg_black()");

			findViewById(R.id.tools).setBackgroundResource(R.color.title_bgColor_night);
			findViewById(R.id.title_bar).setBackgroundResource(R.color.title_bgColor_night);
			findViewById(R.id.view_news_line).setBackgroundResource(R.color.main_middle_night);
			findViewById(R.id.view_news_break).setBackgroundResource(R.color.main_middle_night);
			findViewById(R.id.wb_news_detail).setBackgroundDrawable(getResources().getDrawable(R.color.main_middle_night));
			findViewById(R.id.ll_good_praise).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_good_night));
			findViewById(R.id.ll_bad_praise).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_bad_night));
			findViewById(R.id.line).setBackgroundResource(R.color.line_use_center_night);
			findViewById(R.id.scrollView1).setBackgroundColor(getResources().getColor(R.color.main_middle_night));
			findViewById(R.id.view_middle).setBackgroundResource(R.color.line_use_center_night);
			findViewById(R.id.mview_foot).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_good_night));
			findViewById(R.id.iv_share_to_weibo).setBackgroundDrawable(getResources().getDrawable(R.drawable.sina_share_comment_night));
			findViewById(R.id.iv_share_to_qqweibo).setBackgroundDrawable(getResources().getDrawable(R.drawable.qqweibo_share_comment_night));
			findViewById(R.id.iv_share_qqZone).setBackgroundDrawable(getResources().getDrawable(R.drawable.sina_share_comment_night));
			findViewById(R.id.iv_share_to_weixin).setBackgroundDrawable(getResources().getDrawable(R.drawable.weixin_share_night));
			for (int i = 0; i < mLLKeysContainer.getChildCount(); i++) {
				LinearLayout mLlkeys = (LinearLayout) mLLKeysContainer.getChildAt(i);
				for (int j = 0; j < mLlkeys.getChildCount(); j++) {
					TextView mtvkey = (TextView) mLlkeys.getChildAt(j);
					mtvkey.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_bad_night));
				}
			}
		}
		else {
			mWvNews.loadUrl("javascript:bg_white()");

			findViewById(R.id.tools).setBackgroundResource(R.color.title_bgColor_default);
			findViewById(R.id.title_bar).setBackgroundResource(R.color.title_bgColor_default);
			findViewById(R.id.view_news_line).setBackgroundResource(R.color.title_right_default);
			findViewById(R.id.view_news_break).setBackgroundResource(R.color.title_right_default);
			findViewById(R.id.wb_news_detail).setBackgroundDrawable(getResources().getDrawable(R.color.main_middle_default));
			findViewById(R.id.ll_good_praise).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_good));
			findViewById(R.id.ll_bad_praise).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_bad));
			findViewById(R.id.line).setBackgroundResource(R.color.line_user_center_color);
			findViewById(R.id.scrollView1).setBackgroundColor(getResources().getColor(R.color.main_middle_default));
			findViewById(R.id.view_middle).setBackgroundResource(R.color.line_user_center_color);
			findViewById(R.id.mview_foot).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_good));
			findViewById(R.id.iv_share_to_weibo).setBackgroundDrawable(getResources().getDrawable(R.drawable.sina_share_comment));
			findViewById(R.id.iv_share_to_qqweibo).setBackgroundDrawable(getResources().getDrawable(R.drawable.qqweibo_share_comment));
			findViewById(R.id.iv_share_qqZone).setBackgroundDrawable(getResources().getDrawable(R.drawable.sina_share_comment));
			findViewById(R.id.iv_share_to_weixin).setBackgroundDrawable(getResources().getDrawable(R.drawable.weixin_share_night));

			for (int i = 0; i < mLLKeysContainer.getChildCount(); i++) {
				LinearLayout mLlkeys = (LinearLayout) mLLKeysContainer.getChildAt(i);
				for (int j = 0; j < mLlkeys.getChildCount(); j++) {
					TextView mtvkey = (TextView) mLlkeys.getChildAt(j);
					mtvkey.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_news_bad));
				}
			}

		}
	}

	// Used by the comments icon and after a successful post to bring the comment sections into
	// view by scrolling the main scroll view vertically.
	private void toComments() {
		int[] mWvNewsXy = Utils.getWidgetWidthAndHeight(mWvNews);
		mSvMain.smoothScrollTo(0, mWvNewsXy[1]);
	}

	// Needs a logged-in user, since the user id is read without a check; onClick calls this only
	// after isLoginNotFinish. On success the button is selected and the news item is added to the
	// cached collection list, which initDatas consults when the screen opens again.
	private void collect() {
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String response) {
				showText(R.string.toast_collect_success);
				mIbLike.setSelected(true);
				isCollect.add(mNews);
				Caches.getNewsCollect().addAll(isCollect);

				Caches.setNewsCollect(Caches.getNewsCollect());
			}

			@Override
			public void failure(HttpException error, String msg) {
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", Caches.getUSER().get_id().get$id());
		params.put("info_id", mNews.get_id());
		params.put("type", 1);

		api.request("doCollect", params, String.class);
	}

	/**
	 * 点赞或者踩
	 */
	private void doPraise(final String type) {

		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String response) {
				if (type.equals(News.TYPE_PRAISE)) {
					if (isZan) {
						// 点赞
						mNews.setZan(mNews.getZan() + 1);
						mTvPraise.setSelected(true);
						Zan = true;
						mNews.setMe_is_ZanCai("y");
						isZanCai.add(mNews);
					}
					else {
						// 取消点赞
						mNews.setZan(mNews.getZan() - 1);
						mTvPraise.setSelected(false);
						Zan = false;
					}
					isZan = !isZan ? true : false;
					mTvPraise.setText(String.valueOf(mNews.getZan()));

				}
				else {
					if (isCai) {
						// 踩
						mNews.setCai(mNews.getCai() + 1);
						mTvCai.setSelected(true);
						Cai = true;
						mNews.setMe_is_ZanCai("n");
						isZanCai.add(mNews);
					}
					else {
						// 取消踩
						mTvCai.setSelected(false);
						mNews.setCai(mNews.getCai() - 1);
						Cai = false;
					}
					isCai = !isCai ? true : false;
					mTvCai.setText(String.valueOf(mNews.getCai()));
				}
				Intent i = new Intent();
				i.setAction("zancai");
				i.putExtra("cate", mNews.getCate1());
				mContext.sendBroadcast(i);
			}

			@Override
			public void failure(HttpException error, String msg) {
			}
		};

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		if (Caches.getUSER() != null) {
			map.put("account", Caches.getUSER().getAccount());
		}
		map.put("comm_id", mNews.get_id());
		map.put("info_id", mNews.get_id());
		api.request("infoZanAndCai", map, String.class);

	}

	/**
	 * 获取相关资讯 icon +相关列表
	 */
	private void getRelevantInfo(String account, String _id) {
		API<Relevant> api = new API<Relevant>(mContext) {
			@Override
			public void success(Relevant relevant) {
				String[] keys = relevant.getKeys();
				addRelevantInfoKeys(keys, mLLKeysContainer);
				addAboutNews(relevant.getNodes(), mLLAboutNews);
			}

			@Override
			public void failure(HttpException error, String msg) {
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("_id", _id);

		api.request("relevantInfo", params, Relevant.class);
	}

	/**
	 * 添加所有关键字到界面
	 * @param keys
	 * @param llContainer
	 */
	private void addRelevantInfoKeys(final String[] keys, LinearLayout llContainer) {
		llContainer.removeAllViews();
		if (keys == null) return;
		int len = keys.length;
		for (int i = 0; i < len / COL_NUM + (len % COL_NUM > 0 ? 1 : 0); i++) {
			LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			if (i == 0) {
				childParams.setMargins(0, 0, 0, 0);
			}
			else {
				childParams.setMargins(0, mInterval, 0, 0);
			}

			LinearLayout ll = new LinearLayout(mContext);
			// 默认为水平，也就是0
			ll.setOrientation(LinearLayout.HORIZONTAL);
			llContainer.addView(ll, childParams);

			int w = (mScreenWidth - UnitConvertUtil.dip2px(mContext, mInterval) * 4) / COL_NUM;
			for (int j = 0; j < COL_NUM; j++) {
				final int position = i * COL_NUM + j;
				if (position >= len) {
					return;
				}
				LayoutParams params = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
				if (j == 0) {
					params.setMargins(0, 0, 0, 0);
				}
				else {
					params.setMargins(mInterval, 0, 0, 0);
				}

				TextView tvKey = (TextView) View.inflate(mContext, R.layout.item_key, null);
				tvKey.setText(keys[position]);
				tvKey.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						intentData(SearchActivity.class, keys[position]);
					}
				});
				ll.addView(tvKey, params);
			}
		}
	}

	/**
	 * 添加大家都在看的相关资讯到界面
	 * @param list
	 * @param llAboutNews
	 */
	private void addAboutNews(List<News> list, LinearLayout llAboutNews) {
		llAboutNews.removeAllViews();
		if (list == null) return;
		for (final News news : list) {
			View aboutNewsItem = View.inflate(mContext, R.layout.list_about_news_item, null);
			TextView tvName = (TextView) aboutNewsItem.findViewById(R.id.tv_name);
			tvName.setText(news.getName());
			tvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					intentData(NewsDetailActivity.class, JsonDecoder.objectToJson(news));
				}
			});
			llAboutNews.addView(aboutNewsItem);
		}
	}

	/**
	 * 获取热门和最新评论
	 * @param account
	 * @param _id
	 */
	private void getCommentLists(String account, String _id) {
		API<CommentCate> api = new API<CommentCate>(mContext) {
			@Override
			public void success(CommentCate comment) {
				commentCate = comment;
				hotNewComment = commentCate.getHots();
				listNewComment = commentCate.getAll();
				if (commentCate.getAll().size() > 0) {
					mTvCommentCount.setVisibility(View.VISIBLE);
				}
				mTvCommentCount.setText(String.valueOf(commentCate.getAll().size()));
				addHotComments(hotNewComment, mLLHotComment);
				addHotComments(listNewComment, mLLNewComment);
			}

			@Override
			public void failure(HttpException error, String msg) {
				mTvCommentCount.setText(String.valueOf(0));
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("info_id", _id);
		params.put("since_id", 0);
		params.put("last_id", 30);

		api.request("commentLists", params, CommentCate.class);
	}

	/**
	 * 获取热门和最新评论
	 * @param account
	 * @param _id
	 */
	private void updateCommentLists(String account, String _id) {
		API<CommentCate> api = new API<CommentCate>(mContext) {
			@Override
			public void success(CommentCate comment) {
				commentCate = comment;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						List<Comment> hot = commentCate.getHots();
						addHotComments(hot, mLLHotComment);
						final List<Comment> newComments = commentCate.getAll();

						runOnUiThread(new Runnable() {
							@SuppressLint("SimpleDateFormat")
							@Override
							public void run() {
								Comment coment = new Comment();
								try {
									coment.setHead_pic(Caches.getUSER().getHead_pic());
									coment.setUserName(Caches.getUSER().getName());

									if (mHint != null) {
										if (mHint.contains("@")) {
											coment.setComment(mEtComment.getText().toString() + mHint);
										}
										else {
											coment.setComment(mEtComment.getText().toString());
										}
									}
									else {
										coment.setComment(mEtComment.getText().toString());
									}
									Calendar ca = Calendar.getInstance();

									// addtime is stored in whole seconds since the epoch.
									Long systemTime = ca.getTimeInMillis() / 1000;
									coment.setAddtime(systemTime);
									Log.e("time", "time:" + ca.getTimeInMillis() / 1000);
								}
								catch (NumberFormatException e) {
									e.printStackTrace();
								}

								// Prepending keeps the newest comment at the top, and the count
								// text follows the local list's size.
								listNewComment.add(0, coment);
								addHotComments(listNewComment, mLLNewComment);

								mEtComment.getText().clear();
								mTvCommentCount.setVisibility(View.VISIBLE);
								mTvCommentCount
										.setText(String.valueOf((listNewComment != null) ? listNewComment.size() : 0));
							}
						});
						Log.e("API", "获取评论成功" + newComments.size());
					}

				});
			}

			@Override
			public void failure(HttpException error, String msg) {
				mTvCommentCount.setText(String.valueOf(0));
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("info_id", _id);
		params.put("since_id", 0);
		params.put("last_id", 30);

		api.request("commentLists", params, CommentCate.class);
	}

	/**
	 * 添加评论列表
	 * @param comments 评论集合
	 * @param llCommentContainer 评论容器
	 */
	private void addHotComments(List<Comment> comments, LinearLayout llCommentContainer) {
		llCommentContainer.removeAllViews();
		if (comments == null) return;
		for (final Comment comment : comments) {
			View view = View.inflate(mContext, R.layout.news_detail_comment_item, null);
			ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_datetime);
			ImageView ivComment = (ImageView) view.findViewById(R.id.iv_recomment);
			final TextView tvPraise = (TextView) view.findViewById(R.id.tv_praise);
			mImageLoader.displayImage(comment.getHead_pic(), ivAvatar, mOptions);

			tvName.setText(comment.getUserName());

			tvComment.setText(getCommentString(comment.getComment()));
			tvDate.setText(Constants.SDF_HMS.format(new Date(comment.getAddtime())));
			tvPraise.setText(String.valueOf(comment.getZan()));

			// 赞评论
			tvPraise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!tvPraise.isSelected()) {
						commZanAndCai(tvPraise, comment);
					}
				}
			});

			// 回评论
			ivComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the reply target and sets the hint to "@name:text"; btn_send appends
					// that hint to the posted text.
					mRefer_user = comment.getAccount();
					mRefer_comm_id = comment.get_id();
					mHint = "@" + comment.getUserName() + ":" + comment.getComment();

					mEtComment.setHint(mHint);
					showCommentView();
				}
			});

			// 点击进入指定用户中心
			ivAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the commenter's user center with the comment's user id.
					intentData(UserCenterActivity.class, comment.getUser_id());

				}
			});

			llCommentContainer.addView(view);
		}
	}

	/**
	 * 对评论进行点赞操作
	 * @param tvPraise
	 * @param comment
	 */
	private void commZanAndCai(final TextView tvPraise, final Comment comment) {
		if (Caches.getUSER() != null) {
			API<List<Object>> api = new API<List<Object>>(mContext) {
				@Override
				public void success(List<Object> result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 取消点赞
							if (comment.isPraised()) {
								tvPraise.setSelected(false);
								int zan = comment.getZan() - 1;
								tvPraise.setText(String.valueOf(zan));
								comment.setZan(zan);
							}
							else {
								tvPraise.setSelected(true);
								comment.setZan(comment.getZan() + 1);
								tvPraise.setText(String.valueOf(comment.getZan()));
							}
						}
					});
				}

				@Override
				public void failure(HttpException error, String msg) {
				}
			};
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", Caches.getUSER().getAccount());
			map.put("type", "y");
			map.put("info_id", mNews.get_id());
			map.put("comm_id", comment.get_id());

			api.request("commZanAndCai", map, new TypeToken<List<Object>>() {
			}.getType());
		}
	}

	/**
	 * 记录我的浏览记录
	 */
	private void doMyRecord() {
		User user = Caches.getUSER();

		if (user != null) {
			API<String> api = new API<String>(mContext) {

				@Override
				public void success(String result) {
				}

				@Override
				public void failure(HttpException error, String msg) {
				}
			};
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", user.getAccount());
			map.put("info_id", mNews.get_id());

			api.request("doMyRecord", map, String.class);
		}
	}

	/**
	 * 发布评论到界面
	 * @param comment
	 */
	private void comment(String comment, String refer_user, String refer_comm_id) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void success(String result) {
				// 隐藏评论框
				mRlComment.setVisibility(View.GONE);
				closeKeyboard();
				mRefer_user = null;
				mRefer_comm_id = null;
				showText(R.string.toast_comment_success);
				Log.e("api", "size:" + listNewComment.size());

				updateCommentLists(Caches.getUSER().getAccount(), mNews.get_id());

				// 跳转到评论位置
				toComments();
			}

			@Override
			public void failure(HttpException error, String msg) {
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", Caches.getUSER().getAccount());
		params.put("info_id", mNews.get_id());
		params.put("comm_id", mNews.get_id());

		params.put("comment", comment);
		Log.e("api", "data:" + Caches.getUSER().getAccount() + comment + mNews.get_id());
		if (refer_user != null) {
			params.put("refer_user", refer_user);
		}

		if (refer_comm_id != null) {
			params.put("refer_comm_id", refer_comm_id);
		}
		api.request("commentToInfo", params, String.class);
	}

	// Tracks the last text seen in onTextChanged: beforeTextChanged turns the send button blue,
	// and afterTextChanged turns it gray once the text is empty, so the color follows whether
	// there is anything to send.
	TextWatcher	mTextWatcher	= new TextWatcher() {
									int				editStart	= 0;
									int				editEnd		= 0;
									private CharSequence	temp;

									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
										temp = s;

									}

									@Override
									public void afterTextChanged(Editable s) {
										editStart = mEtComment.getSelectionStart();
										editEnd = mEtComment.getSelectionEnd();

										if (temp.length() < 1) {
											mBtnSend.setTextColor(getResources().getColor(R.color.text_gray));
											Log.e("API", "afterTextChanged");
										}
										Log.e("API", Integer.toString(temp.length()));
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										if (temp != "") {
											mBtnSend.setTextColor(getResources().getColor(R.color.text_blue));
											Log.e("API", "beforeTextChanged");
										}

									}
								};

	// The dismiss is wrapped because progressDialog is still null when ShareContent never created
	// it.
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.e("api", "oncancel");
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.shared_cancle), Toast.LENGTH_SHORT)
				.show();
		try {
			progressDialog.dismiss();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reports success with a toast and closes the progress dialog shown by ShareContent.
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		Toast.makeText(getApplicationContext(), getResources().getString(R.string.shared_success), Toast.LENGTH_SHORT)
				.show();
		progressDialog.dismiss();
	}

	// Dismisses only a dialog that exists and is showing.
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.e("api", "failed");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// Both an image hit in the WebView and the standalone image view get one save item. Either way
	// imgurl becomes the news's first getYun entry, and the item is matched by its title in the
	// click handler.
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		OnMenuItemClickListener handler = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				boolean ret = false;
				if (item.getTitle() == "保存到手机") {
					SaveImage savePic = new SaveImage();
					savePic.execute();
					ret = true;
				}

				return ret;
			}
		};

		if (v instanceof WebView) {
			WebView mWebView = (WebView) v;

			WebView.HitTestResult result = mWebView.getHitTestResult();

			if (null == result) return;

			int type = result.getType();

			if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE) {

				imgurl = mNews.getYun()[0];
				menu.setHeaderTitle("提示");
				menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(handler);
			}
		}
		else if (v == mIvImage) {
			imgurl = mNews.getYun()[0];
			menu.setHeaderTitle("提示");
			menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(handler);
		}

	}

	// Downloads imgurl into the Download folder of external storage with a 20-second connect
	// timeout. The file is named with the current time in milliseconds plus the extension from the
	// URL's last ".", so ".../photo.jpg" saves as "<millis>.jpg". Any exception produces a failure
	// message, and onPostExecute receives the message but shows nothing.
	private class SaveImage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			try {

				String sdCard = Environment.getExternalStorageDirectory().toString();

				File fDirectory = new File(sdCard + "/Download");

				if (!fDirectory.exists()) fDirectory.mkdirs();

				int idx = imgurl.lastIndexOf(".");

				String ext = imgurl.substring(idx);

				File file = new File(sdCard + "/Download/" + (new Date()).getTime() + ext);

				InputStream inputStream = null;

				URL url = new URL(imgurl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setRequestMethod("GET");

				conn.setConnectTimeout(20 * 1000);

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					inputStream = conn.getInputStream();

				}

				byte[] buffer = new byte[4096];

				int len = 0;

				FileOutputStream outStream = new FileOutputStream(file);

				while ((len = inputStream.read(buffer)) != -1) {

					outStream.write(buffer, 0, len);

				}

				outStream.close();

				result = "图片已保存至：" + file.getAbsolutePath();

			}
			catch (Exception e) {

				result = "保存失败！" + e.getLocalizedMessage();

			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * @param s 评论内容
	 */
	private String getCommentString(String s) {
		if (s == null) return "";
		String comment = s;
		if (s.contains("@")) {
			comment = "";
			String[] temp = s.split("@");
			for (int i = 0; i < temp.length; i++) {
				if (i == 0) {
					comment += temp[i];
				}
				else {
					comment += "//@" + temp[i];
				}
			}
		}
		return comment;
	}

}
