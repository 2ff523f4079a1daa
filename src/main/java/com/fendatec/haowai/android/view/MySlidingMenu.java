/*
 * Builds and drives the left sliding menu for a host activity. initSlidingMenu attaches the menu,
 * then looks up its views, registers a broadcast receiver for offline-download progress, and
 * routes every click to onClick. onClick either opens another screen or starts a third-party
 * login. A successful login goes through thirdLogin to the server, then caches the user and
 * broadcasts the result. The host later calls refresh after login changes, changeTheme after a
 * day/night switch, and destroy when it is torn down.
 */
package com.fendatec.haowai.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.activity.DownLoadOfflineActivity;
import com.fendatec.haowai.android.activity.FootsActivity;
import com.fendatec.haowai.android.activity.FriendDynamicActivity;
import com.fendatec.haowai.android.activity.LoginActivity;
import com.fendatec.haowai.android.activity.LoginTypeActivity;
import com.fendatec.haowai.android.activity.MyFavoriteNewsActivity;
import com.fendatec.haowai.android.activity.MyFeedbackActivity;
import com.fendatec.haowai.android.activity.MyMessageActivity;
import com.fendatec.haowai.android.activity.MySubscriptionActivity;
import com.fendatec.haowai.android.activity.SettingActivity;
import com.fendatec.haowai.android.activity.TopicActivity;
import com.fendatec.haowai.android.activity.UserCenterActivity;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.utils.ShareUtil;
import com.fendatec.haowai.android.utils.UMUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import net.quanotec.app.base.utils.ViewDrawable;
import net.quanotec.utils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context, resources, receivers and activity starts all go through the host in mActivity, and
 * getResources is overridden to delegate to it. The class is the click listener for the menu's
 * views and also a ShareSDK PlatformActionListener.
 */
public class MySlidingMenu extends Activity implements View.OnClickListener, PlatformActionListener {

	/**
	 * Built in initData for the "action_download_offline" action.
	 */
	private IntentFilter intentFilter;
	/**
	 * Reads a status and a text result from the broadcast. A broadcast without a status defaults
	 * to STATUS_DONE, so it resets the menu to its idle download state.
	 */
	public class DownloadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final int status = intent.getIntExtra("key_download_status", DownLoadOfflineActivity.STATUS_DONE);
			final String result = intent.getStringExtra("key_download_result");
			// The views may only be touched on the main thread, so the update is posted through
			// the host.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// On start, the refresh icon spins and the download entry is swapped for the
					// progress row. The row text is the status number and the result joined by a
					// colon.
					if(status == DownLoadOfflineActivity.STATUS_START){
						mIvRefreshDown.startAnimation(mAnimRotate);
						mTvDownLoadOffline.setVisibility(View.GONE);
						mRlDownInfo.setVisibility(View.VISIBLE);
						mTvDownInfo.setText(status+":"+result);
					}else if(status == DownLoadOfflineActivity.STATUS_GOING){
						// While the download is running, only the progress text changes.
						mTvDownInfo.setText(result);
					}else if(status == DownLoadOfflineActivity.STATUS_DONE){
						mTvDownLoadOffline.setVisibility(View.VISIBLE);
						mRlDownInfo.setVisibility(View.GONE);
						mIvRefreshDown.clearAnimation();
					}
				}
			});
		}
	}
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * One receiver instance is used for the whole life of the object, so destroy unregisters the
	 * same object that initData registered.
	 */
	private DownloadBroadcastReceiver mDownloadBroadcastReceiver = new DownloadBroadcastReceiver();
	/**
	 * Static, so it is shared across instances. Code in this class only ever sets it to true, when
	 * the refresh icon is tapped.
	 */
	public static boolean isStopDownload = false;
	private SlidingMenu mLocalSlidingMenu;
	private ImageView mIvRefreshDown;
	private final Activity mActivity;
	private RelativeLayout mRlDownInfo;
	private View mViewContainer;
	private View mViewSlidingMenu;
	private View mView;
	private RelativeLayout mRlLogined;
	private ImageView mIvLoginQQ;
	private ImageView mIvLoginWX;
	private ImageView mIvLoginWeibo;
	private ImageView mIvLoginPhone;
	private TextView mTvFriends;
	private TextView mTvTopic;
	private TextView mTvfavorite;
	private TextView mTvDownLoadOffline;
	private TextView mTvNight;
	private TextView mTvSubscription;
	private TextView mTvFoots;
	private TextView mTvSetting;
	private TextView mTvFeedback;
	private TextView mTvMoreLogin;
	private ImageView mIvAvatar;
	private TextView mTvName;
	private TextView mTvDownInfo;
	private TextView mTvMessage;
	private RelativeLayout mRlNotLogin;
	/**
	 * Each menu icon has a night and a default drawable. All are loaded once in initView and
	 * swapped by changeTheme.
	 */
	private Drawable mDrawSettingNight;
	private Drawable mDrawDownloadNight;
	private Drawable mDrawFriendsNight;
	private Drawable mDrawLikeNight;
	private Drawable mDrawOrderDefault;
	private Drawable mDrawOrderNight;
	private Drawable mDrawNightDefault;
	private Drawable mDrawaFootDefault;
	private Drawable mDrawFeedbackDefault;
	private Drawable mDrawFeedbackNight;
	private Drawable mDrawFootNight;
	private Drawable mDrawSettingDefault;
	private Drawable mDrawNightNight;
	private Drawable mDrawDownloadDefault;
	private Drawable mDrawFriendsDefault;
	private Drawable mDrawLikeDefault;
	private Animation mAnimRotate;
	private LinearLayout mlinear;
	/**
	 * Resolved once from the host's resources in initView. They stay 0 until initSlidingMenu has
	 * run.
	 */
	private int mColorBgDefault;
	private int mColorMiddleDefault;
	private int mColorBgNight;
	private int mColorMiddleNight;
	/**
	 * Message codes for the handler. They are final with constant values, so they can serve as
	 * case labels in handleMessage.
	 */
	private final int mWechatClientNotExistException = 1;
	private final int mWechatTimelineNotSupportedException =2;
	private final int mReSendException =3;
	/**
	 * Keeps the last toast so that showText can cancel it before showing the next one.
	 */
	private Toast mToast;

	/**
	 * Only stores the host. No view exists until initSlidingMenu is called.
	 */
	public MySlidingMenu(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Order matters: the menu must be attached and given its layout before initView, because
	 * findViewById searches that layout. initView must run before initData and iniListener, since
	 * both use the views it fills. Each call registers the download receiver again; destroy
	 * unregisters it.
	 */
	public SlidingMenu initSlidingMenu() {
		mLocalSlidingMenu = new SlidingMenu(mActivity);
		mLocalSlidingMenu.setMode(SlidingMenu.LEFT);
		mLocalSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mLocalSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mLocalSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mLocalSlidingMenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides only the host's content area, not the whole window.
		mLocalSlidingMenu.attachToActivity(mActivity,
				SlidingMenu.SLIDING_CONTENT);
		mLocalSlidingMenu.setMenu(R.layout.sliding_menu);
		mLocalSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		initView();
		initData();
		iniListener();
		return mLocalSlidingMenu;
	}

	/**
	 * Every lookup searches the menu layout just set. A view whose type differs from its cast
	 * throws ClassCastException here. The method ends with initUserInfo, so the header matches the
	 * login state from the start.
	 */
	private void initView() {
		mIvRefreshDown = (ImageView) mLocalSlidingMenu.findViewById(R.id.iv_refresh_down);
		mIvLoginPhone = (ImageView) mLocalSlidingMenu.findViewById(R.id.iv_login_phone);
		mIvLoginQQ = (ImageView) mLocalSlidingMenu.findViewById(R.id.iv_login_qq);
		mIvLoginWeibo = (ImageView) mLocalSlidingMenu.findViewById(R.id.iv_login_weibo);
		mIvLoginWX = (ImageView) mLocalSlidingMenu.findViewById(R.id.iv_login_weixin);
		mRlDownInfo = (RelativeLayout) mLocalSlidingMenu.findViewById(R.id.rl_down_info);
		mRlLogined = (RelativeLayout) mLocalSlidingMenu.findViewById(R.id.rl_logined);
		mRlNotLogin = (RelativeLayout) mLocalSlidingMenu.findViewById(R.id.rl_not_login);
		mTvDownInfo = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_down_info);
		mTvFriends = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_friends);
		mTvTopic = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_topic);
		mTvfavorite = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_favorites);
		mTvDownLoadOffline = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_download);
		mTvNight = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_night);
		mTvSubscription = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_subscription);
		mTvFoots = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_footsteps);
		mTvSetting = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_setting);
		mTvFeedback = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_feedback);
		mTvMoreLogin = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_more_login_way);
		mIvAvatar = (ImageView) mLocalSlidingMenu.findViewById(R.id.iv_avatar);
		mTvName = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_username);
		mTvMessage = (TextView) mLocalSlidingMenu.findViewById(R.id.tv_message);

		// The linear interpolator set further down makes the rotation run at a steady speed rather
		// than easing in and out.
		mAnimRotate = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_refresh);
		mlinear = (LinearLayout) mLocalSlidingMenu.findViewById(R.id.ll_bom);
		LinearInterpolator interpolator = new LinearInterpolator();
		mView = mLocalSlidingMenu.findViewById(R.id.mView);
		mViewSlidingMenu = mLocalSlidingMenu.findViewById(R.id.rl_sliding_menu);
		mViewContainer = mLocalSlidingMenu.findViewById(R.id.scrollView1);
		// changeTheme passes these to setCompoundDrawables, which draws each drawable at the
		// bounds it already has.
		mDrawNightNight = ViewDrawable.getDrawable(mActivity, R.drawable.new_nighticon_leftdrawer_normal);
		mDrawSettingNight = ViewDrawable.getDrawable(mActivity,R.drawable.settingicon_leftdrawer_normal_night);
		mDrawDownloadNight = ViewDrawable.getDrawable(mActivity,R.drawable.downloadicon_leftdrawer_normal_night);
		mDrawFriendsNight = ViewDrawable.getDrawable(mActivity,R.drawable.new_friend_night);
		mDrawLikeNight = ViewDrawable.getDrawable(mActivity,R.drawable.new_like_night);
		mDrawOrderDefault = ViewDrawable.getDrawable(mActivity,R.drawable.new_order);
		mDrawaFootDefault = ViewDrawable.getDrawable(mActivity,R.drawable.new_foot);
		mDrawFeedbackDefault = ViewDrawable.getDrawable(mActivity,R.drawable.new_feedback);
		mDrawSettingDefault = ViewDrawable.getDrawable(mActivity,R.drawable.settingicon_leftdrawer_normal);
		mDrawNightDefault = ViewDrawable.getDrawable(mActivity,R.drawable.nighticon_leftdrawer_normal);
		mDrawDownloadDefault = ViewDrawable.getDrawable(mActivity,R.drawable.downloadicon_leftdrawer_normal);
		mDrawFriendsDefault = ViewDrawable.getDrawable(mActivity,R.drawable.new_friend);
		mDrawLikeDefault = ViewDrawable.getDrawable(mActivity,R.drawable.new_like);
		mDrawOrderNight = ViewDrawable.getDrawable(mActivity,R.drawable.new_order_night);
		mDrawFootNight = ViewDrawable.getDrawable(mActivity,R.drawable.new_foot_night);
		mDrawFeedbackNight = ViewDrawable.getDrawable(mActivity,R.drawable.new_feedback_night);
		mColorBgNight = getHostColor(R.color.title_bgColor_night);
		mColorMiddleNight = getHostColor(R.color.main_middle_night);
		mColorBgDefault = getHostColor(R.color.title_bgColor_default);
		mColorMiddleDefault = getHostColor(R.color.main_middle_default);
		mAnimRotate.setInterpolator(interpolator);
		initUserInfo();
		
	}

	/**
	 * Shows the logged-in header (avatar and name) when a user is cached, else the login buttons.
	 * Only the logged-in branch is posted to the UI thread, and it reads the cached user again
	 * when it runs. The avatar is loaded as a circle sized from 35 dp converted to pixels.
	 */
	private void initUserInfo() {
		if(Caches.getUSER() != null ){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mRlNotLogin.setVisibility(View.GONE);
					mRlLogined.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(Caches.getUSER().getHead_pic(), mIvAvatar,
							Options.getCircleOptions(DisplayUtil.dip2px(mActivity, 35.0F)));
					mTvName.setText(Caches.getUSER().getName());	
				}
			});
			
		}else{
			mRlNotLogin.setVisibility(View.VISIBLE);
			mRlLogined.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers the download receiver with the host. Any exception is only printed, which leaves
	 * the menu without progress updates.
	 */
	private void initData() {
		try {
			intentFilter = new IntentFilter("action_download_offline");
			if(intentFilter != null){
				mActivity.registerReceiver(mDownloadBroadcastReceiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The host calls this when it is destroyed, so the download receiver goes with it (one call
	 * undoes every registration of it).
	 */
	public void destroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException. It is
		// caught here, so a second destroy call only prints a trace.
		try {
			mActivity.unregisterReceiver(mDownloadBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every listed view reports to onClick. A view left out of this list does nothing when tapped.
	 */
	private void iniListener() {
		mIvLoginPhone.setOnClickListener(this);
		mTvFriends.setOnClickListener(this);
		mTvTopic.setOnClickListener(this);
		mTvfavorite.setOnClickListener(this);
		mTvDownLoadOffline.setOnClickListener(this);
		mTvSubscription.setOnClickListener(this);
		mTvFoots.setOnClickListener(this);
		mTvSetting.setOnClickListener(this);
		mTvFeedback.setOnClickListener(this);
		mTvMoreLogin.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
		mIvLoginQQ.setOnClickListener(this);
		mIvLoginWX.setOnClickListener(this);
		mIvLoginWeibo.setOnClickListener(this);
		mTvMessage.setOnClickListener(this);
		mIvRefreshDown.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. An id with no case is ignored.
		switch (v.getId()) {
		// Opens the current user's own profile. It passes a "user" flag and the user's id under
		// "intent_data", and reads the cached user without a null check.
		case R.id.iv_avatar:
			Bundle bundle = new Bundle();
			bundle.putBoolean("user", true);
			String id = Caches.getUSER().get_id().get$id();
			bundle.putString("intent_data", id);
			intent(UserCenterActivity.class,bundle);
			break;
		// Entries that need a login open the login-type screen when no user is cached. They also
		// call finish on this object, not on the host.
		case R.id.tv_subscription:
			if (Caches.getUSER() == null) {
				intent(LoginTypeActivity.class);
				finish();
			} else {
				intent(MySubscriptionActivity.class);
			}
			break;
		case R.id.iv_login_qq:
			loginByOther(QQ.NAME);
			break;
		case R.id.tv_message:
			if (Caches.getUSER() == null) {
				intent(LoginTypeActivity.class);
				finish();
			} else {
				intent(MyMessageActivity.class);
			}
			break;
		case R.id.tv_feedback:
			intent(MyFeedbackActivity.class);
			break;
		case R.id.iv_login_phone:
			intent(LoginActivity.class);
			break;
		case R.id.iv_login_weixin:
			loginByOther(Wechat.NAME);
			break;
		case R.id.iv_login_weibo:
			loginByOther(SinaWeibo.NAME);
			break;
		case R.id.tv_more_login_way:
			intent(LoginTypeActivity.class);
			break;
		case R.id.tv_friends:
			if (Caches.getUSER() == null) {
				intent(LoginTypeActivity.class);
				finish();
			} else {
				intent(FriendDynamicActivity.class);
			}
			break;
		case R.id.tv_topic:
			if (Caches.getUSER() == null) {
				intent(LoginTypeActivity.class);
				finish();
			} else {
				intent(TopicActivity.class);
			}
			break;
		case R.id.tv_favorites:
			if (Caches.getUSER() == null) {
				intent(LoginTypeActivity.class);
				finish();
			} else {
				intent(MyFavoriteNewsActivity.class);
			}
			break;
		case R.id.tv_footsteps:
			intent(FootsActivity.class);
			break;
		case R.id.tv_download:
			intent(DownLoadOfflineActivity.class);
			break;
		// Asks the download to stop and stops the spin. The progress row stays visible until a
		// DONE broadcast arrives.
		case R.id.iv_refresh_down:
			isStopDownload = true;
			mIvRefreshDown.clearAnimation();
			break;
		case R.id.tv_setting:
			intent(SettingActivity.class);
			break;
		}
	}

	/**
	 * Starts ShareSDK authorization for the given platform. On success, the platform's user data
	 * is sent to thirdLogin. On failure, known errors become handler messages, so their toast is
	 * shown through the handler's looper.
	 */
	private void loginByOther(final String name) {
		ShareUtil share = new ShareUtil(mActivity);
		share.authoriztion(name, new UMUtils.OnCallBackListener() {

			@Override
			public void onCallBack(Platform platform, int action,
					HashMap<String, Object> res) {
				PlatformDb db = platform.getDb();
				Log.d("api:",
						"login:" + db.getUserId() + ","
								+ db.getUserIcon() + "," + db.getUserName()
								+ "," + platform.getName() + ","
								+ db.getUserGender());
				JSONObject json = new JSONObject(res);
				Log.d("api:", "login:" + json.toString());
				// Maps the ShareSDK platform name to the source string the server expects. Any
				// other platform leaves it null, and null is then sent as the source.
				String PlatFormName = null;
				if(platform.getName().equals(QQ.NAME)){
					PlatFormName ="qq";
				}else if(platform.getName().equals(SinaWeibo.NAME)){
					PlatFormName ="weibo";
				}else if(platform.getName().equals(Wechat.NAME)){
					PlatFormName ="weixin";
					Log.e("API", "weixin");
				}
				// If res has no "signature" entry, String.valueOf turns the null into the text
				// "null", and that is what is sent.
				thirdLogin(PlatFormName, db.getUserId(), db.getUserIcon(),
						db.getUserName(), db.getUserGender(),
						String.valueOf(res.get("signature")));
			}
		}, new UMUtils.OnFaildCallBackListener() {

			@Override
			public void onCallBack(int action, Throwable throwable) {
				// The checks run in order, and the first match wins. A failure that matches none
				// of them gets no message at all.
				if(throwable instanceof WechatClientNotExistException){
					Log.e("api", "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
					handler.sendEmptyMessage(mWechatClientNotExistException);
					
				}else if(throwable instanceof WechatTimelineNotSupportedException){
					handler.sendEmptyMessage(mWechatTimelineNotSupportedException);
					
				}else if(throwable instanceof Throwable && throwable.toString() != null && throwable.toString().contains("prevent duplicate publication")){
					handler.sendEmptyMessage(mReSendException);
				}
			}
		});
	}

	/**
	 * Posts the third-party profile to the "thirdLogin" endpoint. The params use the field names
	 * the server reads. Only a successful response changes state; failure is ignored.
	 */
	public void thirdLogin(String source, String account, String image,
			String name, String sex, String signature) {
		API<String> api = new API<String>(mActivity) {

			@Override
			public void success(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The server's "_id" becomes the user id, and the other fields come from the
					// arguments. A response without "_id" throws JSONException, which is caught,
					// so no user is cached and nothing is broadcast.
					User user = new User(account,image,name,json.getString("_id"));
					Caches.setUSER(user);
					// MainActivity refreshes the menu and the title avatar on this broadcast.
					mActivity.sendBroadcast(new Intent("thirdLoginSuccess"));
					// Calls finish on this object, not on the host activity.
					MySlidingMenu.this.finish();
					Log.e("MySliding", "第三方登录成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(HttpException exception, String error) {
				
			}
		};
		RequestParams params = new RequestParams();
		params.put("source", source);
		params.put("account", account);
		params.put("head_pic", image);
		params.put("name", name);
		params.put("sex", sex);
		params.put("signature", signature);
		api.request("thirdLogin", null, params, String.class);
	}

	/**
	 * Fires when a ShareSDK action completes with this object as its listener. It always sends
	 * Wechat.NAME as the source, whichever platform completed.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		PlatformDb db = platform.getDb();
		thirdLogin(Wechat.NAME, db.getUserId(), db.getUserIcon(),
				db.getUserName(), db.getUserGender(),
				String.valueOf(res.get("signature")));
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	/**
	 * Starts the screen from the host, so it lands on the host's task and back stack.
	 */
	private void intent(Class<?> cls) {
		Intent intent = new Intent(mActivity, cls);
		mActivity.startActivity(intent);
	}
	private void intent(Class<?> cls,Bundle bundle) {
		Intent intent = new Intent(mActivity, cls);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/**
	 * Called after a login or logout so the header shows the current cached user.
	 */
	public void refresh() {
		initUserInfo();
	}

	/**
	 * Delegates to the host so getHostColor resolves colors from the host's resources.
	 */
	@Override
	public Resources getResources() {
		return mActivity.getResources();
	}

	private int getHostColor(int color) {
		return getResources().getColor(color);
	}
	/**
	 * Reads Caches.isNightStyle and restyles every themed view to match. The label of the mode
	 * toggle names the mode it switches to, so night mode shows the day_style text. It relies on
	 * the drawables and colors cached by initView, so initSlidingMenu must run first.
	 */
	@SuppressLint("NewApi")
	public void changeTheme() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (Caches.isNightStyle()) {
					mTvMoreLogin.setBackgroundResource(R.drawable.bg_more_login_conners_night);
					mRlNotLogin.setBackgroundColor(mColorBgNight);
					mRlLogined.setBackgroundColor(mColorBgNight);
					mLocalSlidingMenu.setBackgroundColor(mColorMiddleNight);
					mTvFriends.setBackgroundColor(mColorMiddleNight);
					mTvFriends.setCompoundDrawables(mDrawFriendsNight, null, null, null);
					mTvfavorite.setCompoundDrawables(mDrawLikeNight, null, null, null);
					mTvSubscription.setCompoundDrawables(mDrawOrderNight, null, null, null);
					mTvFoots.setCompoundDrawables(mDrawFootNight, null, null, null);
					mTvFeedback.setCompoundDrawables(mDrawFeedbackNight, null, null, null);
					mIvLoginPhone.setImageResource(R.drawable.cellphone_leftdrawer_normal_night);
					mIvLoginWX.setImageResource(R.drawable.weixin_leftdrawer_normal_night);
					mIvLoginQQ.setImageResource(R.drawable.qq_leftdrawer_normal_night);
					mIvLoginWeibo.setImageResource(R.drawable.sina_leftdrawer_normal_night);
					// The toggle, setting and download entries have their icon on top. The list
					// entries have it on the left.
					mTvNight.setCompoundDrawables(null, mDrawNightNight, null, null);
					mTvNight.setText(R.string.day_style);
					mTvSetting.setCompoundDrawables(null, mDrawSettingNight, null, null);
					mTvDownLoadOffline.setCompoundDrawables(null,
							mDrawDownloadNight, null, null);
					mTvTopic.setBackgroundColor(mColorMiddleNight);
					mTvfavorite.setBackgroundColor(mColorMiddleNight);
					mTvSubscription.setBackgroundColor(mColorMiddleNight);
					mTvFoots.setBackgroundColor(mColorMiddleNight);
					mTvFeedback.setBackgroundColor(mColorMiddleNight);
					mViewSlidingMenu.setBackgroundColor(mColorMiddleNight);
					mViewContainer.setBackgroundColor(mColorMiddleNight);
					// The separator line color is not cached, so it is resolved on each theme
					// change.
					mView.setBackgroundColor(getHostColor(R.color.line_use_center_night));
					mlinear.setBackgroundColor(mColorMiddleNight);
					mTvDownLoadOffline.setBackgroundColor(mColorMiddleNight);
					mTvNight.setBackgroundColor(mColorMiddleNight);
					mTvSetting.setBackgroundColor(mColorMiddleNight);
				} else {
					mTvMoreLogin.setBackgroundResource(R.drawable.bg_more_login_conners);
					mRlLogined.setBackgroundColor(mColorBgDefault);
					mRlNotLogin.setBackgroundColor(mColorBgDefault);
					mTvFriends.setCompoundDrawables(mDrawFriendsDefault, null, null, null);
					mTvfavorite.setCompoundDrawables(mDrawLikeDefault, null, null, null);
					mTvSubscription.setCompoundDrawables(mDrawOrderDefault, null, null, null);
					mTvFoots.setCompoundDrawables(mDrawaFootDefault, null, null, null);
					mTvFeedback.setCompoundDrawables(mDrawFeedbackDefault, null, null, null);
					mIvLoginPhone.setImageResource(R.drawable.cellphone_leftdrawer_normal);
					mIvLoginWX.setImageResource(R.drawable.weixin_leftdrawer_normal);
					mIvLoginQQ.setImageResource(R.drawable.qq_leftdrawer_normal);
					mIvLoginWeibo.setImageResource(R.drawable.sina_leftdrawer_normal);
					mTvSetting.setCompoundDrawables(null, mDrawSettingDefault, null, null);
					mTvNight.setCompoundDrawables(null, mDrawNightDefault, null, null);
					mTvNight.setText(R.string.night_style);
					mTvDownLoadOffline.setCompoundDrawables(null,
							mDrawDownloadDefault, null, null);
					mLocalSlidingMenu.setBackgroundColor(mColorMiddleDefault);
					mTvFriends.setBackgroundColor(mColorMiddleDefault);
					mTvTopic.setBackgroundColor(mColorMiddleDefault);
					mTvfavorite.setBackgroundColor(mColorMiddleDefault);
					mTvSubscription.setBackgroundColor(mColorMiddleDefault);
					mTvFoots.setBackgroundColor(mColorMiddleDefault);
					mTvFeedback.setBackgroundColor(mColorMiddleDefault);
					mView.setBackgroundColor(getHostColor(R.color.line_user_center_color));
					mlinear.setBackgroundColor(mColorMiddleDefault);
					mTvDownLoadOffline.setBackgroundColor(mColorMiddleDefault);
					mTvNight.setBackgroundColor(mColorMiddleDefault);
					mTvSetting.setBackgroundColor(mColorMiddleDefault);
					mViewSlidingMenu.setBackgroundColor(mColorMiddleDefault);
					mViewContainer.setBackgroundColor(mColorMiddleDefault);
				}
			}
		});
	}

	/**
	 * These return the cached menu colors, and each one is 0 until initSlidingMenu has run.
	 */
	public int getColorBgDefault() {
		return mColorBgDefault;
	}

	public int getColorMiddleDefault() {
		return mColorMiddleDefault;
	}

	public int getColorBgNight() {
		return mColorBgNight;
	}

	public int getColorMiddleNight() {
		return mColorMiddleNight;
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this object. The failure callbacks post to it to get back onto that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case mWechatClientNotExistException:
				showText("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				break;
			// Both WeChat failure codes show the same text.
			case mWechatTimelineNotSupportedException:
					showText("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				break;
			case mReSendException:
			showText("请稍后发送");
					break;
			}
		};
	};
	
	/**
	 * Null or empty text shows nothing. Cancelling the previous toast first means a quick run of
	 * messages replaces each other instead of queueing.
	 */
	public void showText(String text){
		if (text == null || text.isEmpty()) {
			return;
		}
		if(mToast != null){
			mToast.cancel();
		}
		mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
}
