/*
 * Runs the main news screen. It shows a horizontal strip of category tabs kept in step with a
 * ViewPager of NewsFragment pages, plus a sliding side menu, a category chooser popup and refresh
 * controls. Categories come from Caches, or from a "cateLists" request when the cache is empty,
 * and are copied into mCategories. initTabColumn then builds one tab view and one fragment per
 * category at the same index, so category i, tab child i and fragment i must stay aligned. Tab
 * clicks move the pager, and page changes call selectTab, which marks the tab and scrolls the
 * strip. Receivers track connectivity in isNetConnection, which gates the chooser popup and the
 * title refresh, and handle custom refresh actions, while location callbacks and the city picker's
 * result rename the city category in place.
 */
package com.fendatec.haowai.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.google.JsonDecoder;
import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.ExtraApplication;
import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.adapter.FragmentPagersAdapter;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Ad;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.Cates;
import com.fendatec.haowai.android.entity.City;
import com.fendatec.haowai.android.entity.MyHaowai;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.entity.Setting;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.fragment.NewsFragment;
import com.fendatec.haowai.android.utils.DisplayUtil;
import com.fendatec.haowai.android.utils.Options;
import com.fendatec.haowai.android.view.ChooseCatePopup;
import com.fendatec.haowai.android.view.ColumnHorizontalScrollView;
import com.fendatec.haowai.android.view.MySlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.LocationUtils;
import net.quanotec.utils.exception.HttpException;

public class MainActivity extends BaseActivity
  implements OnClickListener, PopupWindow.OnDismissListener, LocationUtils.OnLocationListener
{
  /**
   * Static so it can be set before this activity builds its data; initDatas opens it in
   * NewsDetailActivity when it is non-empty and then sets it to null, so each value is shown once.
   */
  public static String adUrl;
  /**
   * Width of the selected tab as measured in the last pre-draw pass of selectTab; it is used to
   * centre the scroll on that tab.
   */
  private int mCateViewWidth;
  /**
   * Width of the tab strip measured with an unspecified spec in initTabColumn; half of it becomes
   * each tab's left and right margin.
   */
  private int mCatesContainerWidth;
  private ChooseCatePopup mChooseCatePopup;
  private ColumnHorizontalScrollView mChsvCates;
  private ImageView mIvAllCate;
  private ImageView mIvAvatar;
  private ImageView mIvRefresh;
  private ImageView mIvSearch;
  private LinearLayout mLlCates;
  private MySlidingMenu mMySlidingMenu;
  private DisplayImageOptions mOptions;
  private LinearLayout mRadioGroup;
  private View mSelectView;
  protected SlidingMenu mSlidingMenu;
  private ViewPager mVpFragment;
  /**
   * Replaced by a new list on each initTabColumn; position i holds the page for mCategories
   * position i and tab child i.
   */
  private List<NewsFragment> mFragments = new ArrayList();
  private List<Category> mCategories = new ArrayList();
  /**
   * Index of the current tab and page. It picks the fragment in changeTheme, onClick and the
   * network receiver, and it survives tab rebuilds so initTabColumn can restore the selection.
   */
  private int mSelectIndex = 0;
  private Animation mAnimRotate;
  private RelativeLayout mTitleBar;
  private TextView mTextView;
  public BroadCast bc;
  /**
   * Created here but registered only in initDatas; it is unregistered in onDestroy.
   */
  private ConnectionBroadcastReceiver mConnectReceiver = new ConnectionBroadcastReceiver();
  /**
   * Stays false until the connectivity receiver has run; the chooser popup and the title-click
   * refresh check it.
   */
  public boolean isNetConnection = false;
  /**
   * Set once bc unregisters itself after a third-party login, so onDestroy skips a second
   * unregisterReceiver, which would throw IllegalArgumentException.
   */
  public boolean isReceiverBroadCast = false;
  private TextView mTvTitle;
	/**
	 * viewpager的页面跳转事件
	 */
	public OnPageChangeListener mPageListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int position) {}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes and tab clicks, which call setCurrentItem, both end here, so this is where
			// the tab strip follows the pager.
			Caches.setURL("false");
			selectTab(position);
		}
	};


  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

      // The theme has to be set before setContentView so that the layout inflates with the night
      // or day style.
      if (Caches.isNightStyle())
          this.setTheme(R.style.MyThemeNight);
      else
          this.setTheme(R.style.MyThemeDefault);
    setContentView(R.layout.activity_main);

      // Avatar images are drawn circular; the 20dp radius is converted to pixels for the image
      // loader options.
      int roundPixelSize = DisplayUtil.dip2px(mContext, 20);
      this.mOptions = Options.getCircleOptions(roundPixelSize);
    
      // Listens for the four custom actions handled in BroadCast. It stays registered until the
      // first "thirdLoginSuccess" or until onDestroy.
      bc = new BroadCast();
      IntentFilter filter = new IntentFilter();
      filter.addAction("updatecate");
      filter.addAction("thirdLoginSuccess");
      filter.addAction("zancai");
      filter.addAction("tuijian");
      
      registerReceiver(bc, filter);
  }

  /**
   * Binds the views and builds the side menu, popup and refresh animation. mSlidingMenu must exist
   * before initListeners, which looks up tv_night inside it.
   */
  protected void initViews()
  {
    this.mIvAvatar = ((ImageView)findViewById(R.id.iv_avatar));
    this.mTitleBar = ((RelativeLayout)findViewById(R.id.main_titles));
    this.mIvRefresh = ((ImageView)findViewById(R.id.iv_refresh));
    this.mIvSearch = ((ImageView)findViewById(R.id.iv_chat));
    this.mIvAllCate = ((ImageView)findViewById(R.id.iv_all_category));
    this.mChsvCates = ((ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView));
    this.mLlCates = ((LinearLayout)findViewById(R.id.mRadioGroup_content));
    this.mVpFragment = ((ViewPager)findViewById(R.id.mViewPager));

    this.mMySlidingMenu = new MySlidingMenu(this);
    this.mSlidingMenu = this.mMySlidingMenu.initSlidingMenu();

    this.mChooseCatePopup = new ChooseCatePopup(this.mContext);
    this.mChooseCatePopup
      .setStyle(ChooseCatePopup.STYLE_NONE_ARROWS);
     
    this.mTvTitle=(TextView)findViewById(R.id.iv_title);


    this.mAnimRotate = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);

    // A linear interpolator keeps the refresh icon spinning at a constant speed instead of easing
    // in and out.
    LinearInterpolator lin = new LinearInterpolator();
    this.mAnimRotate.setInterpolator(lin);

      // The username label lives in the sliding menu's layout, so it is looked up there rather
      // than in the activity layout.
      mTextView=(TextView)mSlidingMenu.findViewById(R.id.tv_username);
      mTextView.setText("dssd");
      Log.e("api","num:"+mTitleBar.getChildCount());
    XGPushManager.onActivityStarted(this);
  }

    /**
     * Reapplies night or day colours to every themed view according to Caches.isNightStyle(). Tab
     * text uses colour state lists, so the selected tab keeps its distinct colour. Only the page
     * at mSelectIndex is told to change theme.
     */
    private void changeTheme()
    {
        mMySlidingMenu.changeTheme();
        this.mChooseCatePopup.changeTheme();
        if (Caches.isNightStyle())
        {
            this.findViewById(R.id.mColumnHorizontalScrollView).setBackgroundColor(getResources().getColor(R.color.title_right_night));
            this.findViewById(R.id.rl_cates).setBackgroundColor(getResources().getColor(R.color.title_bgColor_night));
            this.findViewById(R.id.activity_bg).setBackgroundColor(getResources().getColor(R.color.title_bgColor_night));
            this.findViewById(R.id.mRadioGroup_content).setBackgroundColor(getResources().getColor(R.color.title_right_night));
            this.findViewById(R.id.iv_all_category).setBackgroundColor(getResources().getColor(R.color.title_right_night));
            this.findViewById(R.id.shade_left).setBackgroundResource(R.drawable.ic_category_left_edge_night);
            this.findViewById(R.id.mViewPager).setBackgroundColor(getResources().getColor(R.color.line_use_center_night));
            this.findViewById(R.id.shade_right).setBackgroundResource(R.drawable.ic_category_right_edge_night);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.main_title_bar_bg_night));
            for(int i=0;i<mLlCates.getChildCount();i++) {
                TextView tvCate = (TextView) this.mLlCates.getChildAt(i);

                tvCate.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day_night));
            }
        }
        else
        {
            this.findViewById(R.id.mColumnHorizontalScrollView).setBackgroundColor(getResources().getColor(R.color.title_right_default));
            this.findViewById(R.id.rl_cates).setBackgroundColor(getResources().getColor(R.color.main_middle_default));
            this.findViewById(R.id.activity_bg).setBackgroundColor(getResources().getColor(R.color.main_middle_default));
            this.findViewById(R.id.mRadioGroup_content).setBackgroundColor(getResources().getColor(R.color.title_right_default));
            this.findViewById(R.id.iv_all_category).setBackgroundColor(getResources().getColor(R.color.title_right_default));
            this.findViewById(R.id.shade_left).setBackgroundResource(R.drawable.channel_leftblock);
            this.findViewById(R.id.shade_right).setBackgroundResource(R.drawable.channel_rightblock);
            this.findViewById(R.id.mViewPager).setBackgroundColor(getResources().getColor(R.color.line_user_center_color));
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.main_title_bar_bg));
            for(int i=0;i<mLlCates.getChildCount();i++) {
                TextView tvCate = (TextView) this.mLlCates.getChildAt(i);
                tvCate.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            }
        }
        // Guarded because onResume calls this before any categories may have loaded.
        if(mFragments.size()>0){
            NewsFragment newsFragment = this.mFragments.get(this.mSelectIndex);
            newsFragment.changeTheme();
        }
    }

    /**
     * Only the result code is checked, not the request code. Any result equal to
     * CityActivity.RESULT_SElECT_CITY must carry a City extra keyed by the class's simple name.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        d("requestCode"+requestCode+"resultCode"+resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == CityActivity.RESULT_SElECT_CITY) {
            City city = (City)data.getSerializableExtra(City.class.getSimpleName());
            d(city.toString());
            changeCity(city);
        }
    }

    /**
     * Overwrites the id and name of the category at the app's city-category index, so that tab and
     * its page switch to the new city. It does nothing while no categories are loaded. The tab
     * label is cut to two characters: a four-character city name shows only its first two.
     */
    private void changeCity(City city){
        int size = this.mCategories.size();
        if (size == 0)
            return;
        int cateIndex = ExtraApplication.getInstance().getCityCateIndex();
        Category cate = this.mCategories.get(cateIndex);

        String cityName = city.getName();
        cate.set_id(city.get_id());
        cate.setName(cityName);
        ExtraApplication.getInstance().setCity(cityName);

        TextView textView = (TextView)this.mLlCates.getChildAt(cateIndex);
        if (cityName != null && cityName.length() > 2)
            cityName = cityName.substring(0, 2);
        textView.setText(cityName);

        NewsFragment newsFragment = this.mFragments.get(cateIndex);
        // The page is handed the changed category object, so it can reload its news for the new
        // city.
        newsFragment.updateCate(cate);
    }

    /**
     * Fills mCategories from the cache and builds the tabs. It also registers the connectivity
     * receiver, opens a pending ad or news id from the intent, and requests subscriptions.
     * onDismiss runs it again when the category list has changed.
     */
    protected void initDatas()
  {
    this.mCategories.clear();
    // Reloads when the cache is absent or empty. The list read below is whatever the cache holds
    // at that point; the reload's answer builds the tabs again.
    if (Caches.getCATEGORIES() == null){
    	reloadCategories();
    }
    else if (Caches.getCATEGORIES().size() <= 0)
    	reloadCategories();

    List<Category> categories = Caches.getCATEGORIES();

    // When reloadCategories was just started this may add nothing; the tabs are built empty and
    // rebuilt when the request answers.
    this.mCategories.addAll(categories);

    initTabColumn();

  
   // 广播接收机的初始化
   IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
   // Registered on every call to initDatas, but unregistered once in onDestroy.
   registerReceiver(mConnectReceiver, intentFilter);

    if ((adUrl != null) && (!adUrl.isEmpty()))
    {
      Bundle bundle = new Bundle();
      bundle.putString(Ad.class.getSimpleName(), adUrl);
      intent(NewsDetailActivity.class, bundle);
      adUrl = null;
    }

    mySubs();

    // Text size is reset to the middle setting each time data is initialised.
    Setting setting = new Setting();
    setting.setTextSize(Setting.TEXTSIZE_MID);
    Caches.setSetting(setting);
    
      // 获取 intent 中的新闻id
    String newsid = getIntentData();
      // A news id delivered with the intent opens that article through getInfoDetail once the
      // details arrive.
      if(!TextUtils.isEmpty(newsid))
      {
          getInfoDetail(Constants.UUID, newsid);
      }
  }

  /**
   * Reapplies the theme and reloads the avatar on every resume, so changes made on other screens
   * show when the user returns.
   */
  public void onResume()
  {
    super.onResume();
    changeTheme();	
    
	User user = Caches.getUSER();
	if (user != null) {
		String avatar = user.getHead_pic();
		mImageLoader.displayImage(avatar, mIvAvatar,
				mOptions);
	}	
  	
	if(mMySlidingMenu != null){
		mMySlidingMenu.refresh();
	}
  }

  /**
   * Both receivers are unregistered here. bc is skipped if it already removed itself after a
   * third-party login.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.mConnectReceiver);
    this.mMySlidingMenu.destroy();
    if (!this.isReceiverBroadCast)
    	unregisterReceiver(this.bc);    	   	
  }

  public void onPause()
  {
    super.onPause();
  }

  /**
   * Moves the selected state to the tab at tabPostion and scrolls the strip to it before the next
   * draw. tabPostion must be a valid child index of mLlCates.
   */
  private void selectTab(int tabPostion){
      
      mSelectIndex = tabPostion;
      
      if (mSelectView != null)
          mSelectView.setSelected(false);
      
      mSelectView = mLlCates.getChildAt(tabPostion);
      mSelectView.setSelected(true);

      OnPreDrawListener drawListener = new OnPreDrawListener() {
          boolean isMeasure = false;
          @Override
          public boolean onPreDraw() {
              // The flag limits the scroll to one per listener. After that the listener stays
              // attached and keeps returning true, so drawing goes on.
              if (!isMeasure) {
                  mCateViewWidth = mSelectView.getMeasuredWidth();
                  int left = mSelectView.getLeft();
                  // Puts the tab's centre at a quarter of the screen width. For example, left 300,
                  // width 80 and screen 1080 give 300 + 40 - 270 = 70.
                  int offerset = left + mCateViewWidth / 2 - mScreenWidth / 4;
                  mChsvCates.smoothScrollTo(offerset, 0);
                  isMeasure = true;
              }
              return isMeasure;
          }
      };
      ViewTreeObserver observer = mSelectView.getViewTreeObserver(); // 获取mSelectView 的监听者
      observer.addOnPreDrawListener(drawListener); // 绘制前测量选中项，并滚动到该位置
  }
   
/**
 * Rebuilds the tab strip and the page list from mCategories, then installs a new pager adapter.
 * Tab i and fragment i are created together, so their indexes match.
 */
@SuppressLint("NewApi")
private void initTabColumn() {
  this.mLlCates.removeAllViews();
  // Measuring with UNSPECIFIED lets the strip report its natural width, not one limited by its
  // parent.
  int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
  this.mChsvCates.measure(w, View.MeasureSpec.UNSPECIFIED);
  this.mCatesContainerWidth = this.mChsvCates.getMeasuredWidth();

  // One empty ImageView fills all four image slots of the scroll view.
  ImageView nullView = new ImageView(this.mContext);
  this.mChsvCates.setParam(this, this.mScreenWidth, this.mLlCates,
		nullView, nullView, nullView,
		nullView);
  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  params.leftMargin = (this.mCatesContainerWidth / 2);
  params.rightMargin = (this.mCatesContainerWidth / 2);
  // A new list is used so the adapter built below does not share its list with the previous
  // adapter.
  this.mFragments = new ArrayList();
  
  int count = this.mCategories.size();
  for (int i = 0; i < count; i++) {
    Category category = this.mCategories.get(i);
    NewsFragment fragment = new NewsFragment();
    fragment.setMainActivity(this);    
    fragment.setCategory(category);
    this.mFragments.add(fragment);

    TextView columnTextView = new TextView(this);
    columnTextView.setTextAppearance(this,
      R.style.top_category_scroll_view_item_text);

    columnTextView.setGravity(Gravity.CENTER);
    columnTextView.setPadding(20, 5, 20, 5);
    // Tab ids are their indexes 0..n-1.
    columnTextView.setId(i);
    columnTextView.setTextSize(15);
    String name = category.getName();

    // Name-to-index map used by Constants.CACHES.getCateIndex in onDismiss; if two categories
    // share a name, the later index wins.
    Constants.CACHES.CATE_INDEXS.put(name, i);
    String tempName = name;
    // Only the city tab is shortened, matching changeCity; for example, a three-character name
    // shows as two characters.
    if ((i == ExtraApplication.getInstance().getCityCateIndex()) && 
      (name != null) && (name.length() > 2)) {
      tempName = name.substring(0, 2);
    }
    columnTextView.setText(tempName);

    if (Caches.isNightStyle())
    {
        columnTextView.setTextColor(getResources()
                .getColorStateList(R.color.top_category_scroll_text_color_day_night));
    }
    else{
        columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
    }
    
    // Restores the selected state on the tab at the kept index, so a rebuild does not lose the
    // selection.
    if (this.mSelectIndex == i) {
      columnTextView.setSelected(true);
      this.mSelectView = columnTextView;
    }   
    // The loop index is copied into a final local so each click listener moves the pager to its
    // own tab.
    final int tempIndex = i;
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mVpFragment.setCurrentItem(tempIndex);
        }
    };
    columnTextView.setOnClickListener(clickListener);
    this.mLlCates.addView(columnTextView, i, params);
    
  }

  FragmentPagersAdapter pagersAdapter = new FragmentPagersAdapter(getSupportFragmentManager(), this.mFragments);
  // A failure while setting the adapter is only printed, and the current item is still set below.
  try {
      this.mVpFragment.setAdapter(pagersAdapter);
  }catch (Exception e){
      e.printStackTrace();
  }
  this.mVpFragment.setCurrentItem(this.mSelectIndex);

}

  /**
   * Routes the header buttons, the night toggle and the popup's dismissal to this activity's
   * handlers. It also subscribes to page changes and location updates.
   */
  protected void initListeners()
  {
    this.mIvAvatar.setOnClickListener(this);
    this.mIvSearch.setOnClickListener(this);
    this.mIvAllCate.setOnClickListener(this);
    this.mTvTitle.setOnClickListener(this);
    this.mIvRefresh.setOnClickListener(this);
    this.mSlidingMenu.findViewById(R.id.tv_night).setOnClickListener(this);

    this.mChooseCatePopup.setOnDismissListener(this);

    this.mVpFragment.setOnPageChangeListener(this.mPageListener);
    ExtraApplication.getInstance().setOnLocationListener(this);
  }

 
  /**
   * When the chooser closes, its user category list replaces the cache and is sent to the server.
   * The selection is then restored, and the tabs are rebuilt only if the list differs from the one
   * shown.
   */
  public void onDismiss()
  {
    Caches.clearCATEGORIES(); 
    List userCates = this.mChooseCatePopup.getUserCates();
    Caches.getCATEGORIES().addAll(userCates);
    // updateCates rebuilds CATE_INDEXS from the new cache order, so the lookup below returns the
    // category's new position.
    updateCates();

    Category checkedCate = this.mChooseCatePopup.getCheckedCate();
    
    if ((checkedCate != null) && (userCates.contains(checkedCate))) {
      this.mSelectIndex = Constants.CACHES.getCateIndex(checkedCate);
    }
    else {
      // A checked category that was removed, or no check at all, falls back to the first tab.
      this.mSelectIndex = 0;
      selectTab(this.mSelectIndex);
    }

    // initDatas rebuilds tabs and pages and then selects mSelectIndex. Otherwise only the pager is
    // moved.
    if (isCatesChanged())
      initDatas();
    else
      this.mVpFragment.setCurrentItem(this.mSelectIndex);
  }

  /**
   * Compares the cached list with the shown list element by element through Category.equals, in
   * order. The same categories in a new order count as a change.
   */
  private boolean isCatesChanged()
  {
    boolean equals = false;
    List categories = Caches.getCATEGORIES();
    Object[] cacheCates = categories.toArray();
    Object[] currentCates = this.mCategories.toArray();
    equals = Arrays.equals(cacheCates, currentCates);
    return !equals;
  }

  public void onClick(View v)
  {
    boolean nightStyle;
    switch (v.getId()) {
    case R.id.iv_chat:
      intent(SearchActivity.class);
      break;
    case R.id.iv_avatar:
      if (this.mSlidingMenu.isMenuShowing())
        this.mSlidingMenu.showContent();
      else
        this.mSlidingMenu.showMenu();
      break;
    case R.id.tv_night:
        // The stored flag is flipped after the theme is set, and changeTheme repaints from the new
        // flag.
        nightStyle = Caches.isNightStyle();
        if (nightStyle)
            setTheme(R.style.MyThemeDefault);
        else if (!nightStyle) {
            setTheme(R.style.MyThemeNight);
        }
        Caches.setNightStyle(!nightStyle);
        changeTheme();
      break;
    case R.id.iv_all_category:
      // The chooser opens only with a network connection and at least one category. It starts with
      // the current tab's category checked and shown.
      if (this.isNetConnection && this.mCategories.size() > 0) {	// 当有网络，并且有cates的列表时，显示平推
        Category category = this.mCategories.get(this.mSelectIndex);
        this.mChooseCatePopup.setCheckedCate(category);
        this.mChooseCatePopup.setShowCate(category);        	
    	this.mChooseCatePopup.showAtLocation(v, 0, this.mStatusBarHeight);      	  
      }else{	// 当无网络，或者cates的列表没有东西时，隐藏平推
		  this.mChooseCatePopup.dismiss();	
      }
      break;
    case R.id.iv_title:
		// Tapping the title spins the refresh icon and reloads the current page, but only while
		// connected.
		if( this.mFragments.size()>0){
			NewsFragment newsFragment = this.mFragments.get(this.mSelectIndex);
			if (this.isNetConnection) {
				refreshData();
				newsFragment.refreshData();				
			}
		}    	
      break;
    // Unlike the title tap, the refresh icon reloads the current page without checking the
    // connection.
    case R.id.iv_refresh:
		Log.d("xiaomi2s","debug xiaomi 2s");
		if( this.mFragments.size()>0){
			NewsFragment newsFragment = this.mFragments.get(this.mSelectIndex);
			newsFragment.refreshData();				
		}
      break;
    default:
      break;
    }
  }

  /**
   * Public so that pages can start the spin on the refresh icon and stop it through
   * stopRefreshData.
   */
  public void refreshData()
  {
	  mIvRefresh.startAnimation(mAnimRotate);
  }
  
  public void stopRefreshData()
  {
	  mIvRefresh.clearAnimation();
  }

  public void onBackPressed()
  {
    super.showExitDailog();
  }

/**
 * Fetches the user's subscriptions into Caches; with no user the request goes out without an
 * account. Failures are ignored.
 */
public final void mySubs() {
	API<List<MyHaowai>> api = new API<List<MyHaowai>>(this.mContext) {
	@Override
	public void success(List<MyHaowai> result) {
	Caches.setSub(result);
	}
	@Override
	public void failure(HttpException exception, String message) {
	}
	};
	Map<String, Object> map = new HashMap<String, Object>();
	if (Caches.getUSER() != null) {
		map.put("account", Caches.getUSER().getAccount());
		}	
		Type type = new TypeToken<List<MyHaowai>>() {
		}.getType();
		api.request("mySubs", map, type);
}

  

  /**
   * Sends the cached category names to the server joined by "|". For example, names A, B and C are
   * sent as "A|B|C". The server's answer and any failure are ignored.
   */
  public void updateCates()
  {
  	Log.d("api","更新cate");
    API<String> api = new API<String>(this.mContext) {
      public void success(String result) {
      }

      public void failure(HttpException exception, String message)
      {
      }
    };
    Map get = new HashMap();

    User user = Caches.getUSER();
    if (user != null) {
      get.put("account", user.getAccount());
      e("account:" + user.getAccount());
    } else {
      // The account key is still sent, with a null value, when no user is logged in.
      get.put("account", null);
      e("无账户登录");
    }
    RequestParams params = new RequestParams();


    String params_c = "cates";
    StringBuffer values = new StringBuffer();
    List cates = Caches.getCATEGORIES();
    // Rebuilds the name-to-index map from the cache, marks the category whose name equals the
    // app's city as the local one, and joins the names with "|" for the server.
    for (int i = 0; i < cates.size(); i++) {
      Category category = (Category)cates.get(i);
      String cateName = category.getName();
      // The name-to-index map is overwritten entry by entry; names no longer in the cache keep
      // their old indexes.
      Constants.CACHES.CATE_INDEXS.put(cateName, i);
      if (cateName.equals(ExtraApplication.getInstance().getCity())) {
        ExtraApplication.getInstance().setCityCateIndex(i);
        category.setLocal(true);
      }

      values.append(cateName);

      if (i < cates.size() - 1)
        values.append("|");
    }

    params.put(params_c, values.toString());

	Log.d("api","更新cate");
    api.request("updateCateLists", get, params, String.class);
  }

  /**
   * Uses the city already stored on the application, not the location argument. A known city
   * renames the city tab directly, while an unknown one opens CityActivity for a choice. It
   * returns false on every path.
   */
  public boolean onReceiveLocation(BDLocation location)
  {
    String locationCity = ExtraApplication.getInstance().getCity();
    if ((locationCity == null) || (locationCity.isEmpty()))
      return false;
    City city = new City();
    city.setName(locationCity);
    if (isCityExists(city)) {
      changeCity(city);
    } else
      startActivityForResult(new Intent(this, CityActivity.class), 1);

    return false;
  }
  
  /**
   * Matches when either name contains the other, taking the first match in cache order. For
   * example, a located "Springfield City" matches a listed "Springfield". On a match the passed
   * City takes the listed id and name.
   */
  private boolean isCityExists(City locationCity) {
    String locationCityName = locationCity.getName();
    boolean result = false;
    List cities = Caches.getCities();
    Iterator ite = cities.iterator();
    while (ite.hasNext()) {
      City city = (City)ite.next();
      String cityName = city.getName();
      if ((locationCityName.contains(cityName)) || 
        (cityName.contains(locationCityName))) {
        // The located city takes the listed one's id and name.
        locationCity.set_id(city.get_id());
        locationCity.setName(cityName);
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Requests categories for the logged-in account, or with a null account when no user is stored.
   */
  private void reloadCategories()
  {
    if (Caches.getUSER() != null)
      getCates(Caches.getUSER().getAccount());
    else
      getCates(null);
  }

  /**
   * On success the response's user category list replaces the cached categories and mCategories,
   * and the tabs are rebuilt. A failure is only logged, leaving the tabs as they were.
   */
  private void getCates(String account) {
	  
    API<Cates> api = new API<Cates>(this) {
      public void success(Cates result) {
        Caches.setCATES(result);
        Caches.clearCATEGORIES();
        Category category = new Category();
        category.setName("推荐");
        Caches.getCATEGORIES().addAll(result.getUserCatesLists());
        Caches.setCATEGORIES(Caches.getCATEGORIES());
        // initDatas found no categories to build tabs from: they are built from these.
        mCategories.clear();
        mCategories.addAll(Caches.getCATEGORIES());
        // This rebuild is what fills the tabs when initDatas ran against an empty cache.
        initTabColumn();
      }

      public void failure(HttpException exception, String message) {
        Log.e("LOG", "load Categories faild");
      }
    };
    Map get = new HashMap();
    get.put("account", account);
    api.request("cateLists", get, Cates.class);
  }
  
  /**
   * 根据新闻id从服务器获取新闻详情，并打开详情页
   */
  private void getInfoDetail(String uuid, String info_id) {
	  
	    // The reply is JSON holding the article under "infoNode" and its category under "cate".
	    // The article is passed on as JSON under "intent_data" and the category as a Serializable
	    // extra keyed by its simple class name. Failures are ignored, so nothing opens.
	    API<String> api = new API<String>(this) {
	      public void success(String result) {
	        
	        String news_str = JsonDecoder.jsonGetValue(result, "infoNode");
	        
	        News news = JsonDecoder.jsonToObject(news_str, News.class);
	        
	        String cate_str = JsonDecoder.jsonGetValue(result, "cate");
	        
	        Category category = JsonDecoder.jsonToObject(cate_str, Category.class);

	        Bundle bundle= new Bundle();
			bundle.putString("intent_data", JsonDecoder.objectToJson(news));
			bundle.putSerializable(Category.class.getSimpleName(), category);

	        Intent intent=new Intent(MainActivity.this.getApplicationContext(),NewsDetailActivity.class);
	        intent.putExtras(bundle);
	        MainActivity.this.startActivity(intent);				        
	      }

	      public void failure(HttpException exception, String message) {
	      }
	    };
	    Map get = new HashMap();
	    get.put("user_id", uuid);
	    get.put("info_id", info_id);
	    api.request("xgInfoDetail", get, String.class);
	  }

/**
 * Handles the four actions registered in onCreate. After the first "thirdLoginSuccess" it
 * unregisters itself, so the other three actions are no longer received either.
 */
private class BroadCast extends BroadcastReceiver{
 	 public void onReceive(Context context, Intent intent) {
 		String action = intent.getAction();
 		if(action.equals("thirdLoginSuccess")){

 					User user = Caches.getUSER();
 		 			if (user != null) {
 		 				String avatar = user.getHead_pic();
 				          mImageLoader.displayImage(avatar,mIvAvatar,mOptions);
 			}
 		 			if(mMySlidingMenu != null)
 		 				mMySlidingMenu.refresh();
 			Log.e("thirdLoginSuccess", "第三方登录成功");
 			unregisterReceiver(bc);
 			isReceiverBroadCast = true;
 		}else if(action.equals("zancai")){
 			// Finds the tab whose shown text equals the "cate" extra, selects it and reloads its
 			// page with onRefresh. The city tab shows a shortened name, so the extra must match
 			// that label. With no match nothing happens.
 			for(int i=0;i<mLlCates.getChildCount();i++){
 				TextView tvCate = (TextView) mLlCates.getChildAt(i);
 				if(tvCate.getText().toString().equals(intent.getStringExtra("cate"))){
 					selectTab(i);
 					mVpFragment.setCurrentItem(i);
 					NewsFragment newsFragment =mFragments.get(i);
 					newsFragment.onRefresh();
 					break;
 				}
 			}
 		}else if(action.equals("tuijian")){
 			
 			// Always reloads the first page, which needs at least one fragment to exist.
 			NewsFragment newsFragment =mFragments.get(0);
 			newsFragment.refreshData();
 			
 		}else if(action.equals("updatecate")){
 			// Same tab lookup as "zancai", but the page is reloaded through refreshData.
 			for(int i=0;i<mLlCates.getChildCount();i++){
 				TextView tvCate = (TextView) mLlCates.getChildAt(i);
 				if(tvCate.getText().toString().equals(intent.getStringExtra("cate"))){
 					selectTab(i);
 					mVpFragment.setCurrentItem(i);
 					NewsFragment newsFragment =mFragments.get(i);
 					newsFragment.refreshData();
 					break;
 				}		
 			}

 		}
 			 }

 }

  /**
   * 网络广播接收机
   * 
   */
  public class ConnectionBroadcastReceiver extends BroadcastReceiver {
	   @Override
	   public void onReceive(final Context context, final Intent intent) {
			Log.d("api", "网络状态改变了");
	   // 获得ConnectivityManager
	   ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	   isNetConnection=false;
	   // 获得NetworkInfo get the WiFi state
	   NetworkInfo wifiNet = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	   if (wifiNet != null && wifiNet.isConnected()) {
			isNetConnection=true;
		}
	   // get the mobile's state数据连接
	   NetworkInfo mobNet = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  

	   if (mobNet != null && mobNet.isConnected()) {
		isNetConnection=true;
	   }

	   Log.d("api", "网络状态:"+isNetConnection);
	   // 无网络时，在当前页面提示网络错误
	   if (! isNetConnection&&(mFragments != null) && (mFragments.size() > 0)) {
		   NewsFragment newsFragment = mFragments.get(mSelectIndex);
		   newsFragment.showRefreshInfo(MainActivity.this.getString(R.string.wrong_net));
		   
	   }
	   
	   }
	   
	  }
}
