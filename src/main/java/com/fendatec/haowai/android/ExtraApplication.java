/*
 * Sets itself up as the process-wide singleton, then wires location tracking, image loading,
 * shared preferences and push registration, and starts network requests whose callbacks fill the
 * shared Caches. A successful category request triggers the city list request, which inserts a
 * city category at a stored position and only then starts location tracking; its failure path
 * starts tracking too. Each location fix updates the coordinate and city fields and is forwarded
 * to at most one registered listener. News for every category named in the cache_cates array is
 * fetched and written into the "data" preferences on a background thread.
 */
package com.fendatec.haowai.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.GeofenceClient;
import com.google.gson.reflect.TypeToken;
import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.common.Caches;
import com.fendatec.haowai.android.common.Constants;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.Cates;
import com.fendatec.haowai.android.entity.City;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.utils.SharedPreUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.utils.LocationUtils;
import net.quanotec.utils.exception.HttpException;

/**
 * 应用程序类
 * 
 * 
 */
@SuppressLint("SdCardPath") public class ExtraApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static ExtraApplication application;
	public double mLatitude;
	public double mLongitude;
	/**
	 * Written both by each location fix and by a successful city list load (first city's name), so
	 * whichever callback runs last decides the value.
	 */
	private String mCity;

	/**
	 * Latest fix, kept so that a listener registered after it arrives can be called immediately.
	 */
	private BDLocation mBdLocation;
	public GeofenceClient mGeofenceClient;

	private LocationUtils mLocationUtils;
	private SharedPreferences mPreferences;
	public static final int DEF_CITY_INDEX = 1;
	public static final String KEY_CITY_INDEX = "CITY_INDEX";
	/**
	 * Position where the city category is inserted; replaced in onCreate by the stored value and
	 * clamped to the category count in loadCitys.
	 */
	private int mCityCateIndex = DEF_CITY_INDEX;
	/** 地址监听器 */
	private LocationUtils.OnLocationListener locationListener;

	public static synchronized ExtraApplication getInstance() {
		return application;
	}

	public double getLat() {
		return mLatitude;

	}

	public double getLon() {
		return mLongitude;
	}

	private void setLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	private void setLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	/**
	 * Strips every "市" character from the field itself, so the stored value stays stripped for
	 * later calls; any exception is printed and the current value is returned.
	 */
	public String getCity() {
		try {
			if (mCity != "") {
				if (mCity.contains("市"))
					mCity = mCity.replace("市", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCity;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		mLocationUtils = new LocationUtils(getApplicationContext());
		// This "data" file holds both the city category index and the per-category news caches.
		mPreferences = getSharedPreferences("data",
				Context.MODE_APPEND);
		// The listener is attached here, while tracking itself is started only from the loadCitys
		// callbacks.
		mLocationUtils
				.setOnLocationListener(new LocationUtils.OnLocationListener() {
					@Override
					public boolean onReceiveLocation(BDLocation location) {
						mBdLocation = location;
						setLatitude(location.getLatitude());
						setLongitude(location.getLongitude());
						String city = location.getCity();
						setCity(city);
						if (locationListener != null) {
							locationListener.onReceiveLocation(location);
						}
						return true;
					}

				});
		initImageLoader(getApplicationContext());
		SharedPreUtil.initSharedPreference(getBaseContext());
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		// 用设备的唯一序列号作为UUID
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Prefixed with "Android"; used as the account for the category request whenever no user
		// is cached.
		Constants.UUID = "Android" + tm.getDeviceId();
		Log.e("API", "uuid = " + Constants.UUID);
		if (Caches.getUSER() != null) {
			getCates(Caches.getUSER().getAccount());
		} else {
			getCates(Constants.UUID);
		}
		// 启动每个分组的新闻缓存
		String[] cates = getResources().getStringArray(R.array.cache_cates);
		// Each entry starts an independent infoLists request whose result goes to cacheNews.
		for (String cate : cates) {
			getNewsByNet(cate);
		}
		// 保存logo图标
		storeImageToSDCARD(getImageFromAssetsFile("logo.png"), "logo",
				"/mnt/sdcard/Extra_images");

		mCityCateIndex = mPreferences.getInt(KEY_CITY_INDEX, DEF_CITY_INDEX);
		// 信鸽推送服务注册
		Context context = getApplicationContext();
		XGPushManager.registerPush(context);
		// A non-empty cached tag is used; otherwise the literal "Tag". The same value is set on
		// the push service and sent to the server.
		if (!Caches.getTag().equals("")) {
			XGPushManager.setTag(this, Caches.getTag());
			setUserLatestNotifyTags(Caches.getTag());
		} else {
			XGPushManager.setTag(this, "Tag");
			setUserLatestNotifyTags("Tag");
		}
	}

	/**
	 * Both callbacks are empty, so the result is ignored; the account is sent only when a user is
	 * cached.
	 */
	private void setUserLatestNotifyTags(String TAG) {
		API<String> api = new API<String>(this) {

			@Override
			public void success(String result) {

			}

			@Override
			public void failure(HttpException error, String msg) {

			}
		};
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("tags", TAG);
		if(Caches.getUSER()!=null){
			param.put("account", Caches.getUSER().getAccount());
		}
		api.request("setUserLatestNotifyTags", param, String.class);
	}

	// Store image to SDCARD
	public void storeImageToSDCARD(Bitmap colorImage, String ImageName,
			String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdir creates only the last directory level.
			file.mkdir();
		}
		File imagefile = new File(file, ImageName + ".jpg");
		// An existing file is left as is, so the image is written only the first time.
		if (!imagefile.exists()) {
			try {
				imagefile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imagefile);
				colorImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Replaces any earlier listener, since only one is held.
	 */
	public void setOnLocationListener(LocationUtils.OnLocationListener locationListener) {
		this.locationListener = locationListener;
		// 如果已经定位成功，则直接回调监听器
		if (mBdLocation != null) {
			locationListener.onReceiveLocation(mBdLocation);
		}
	}

	public LocationUtils getLocationUtils() {
		return mLocationUtils;
	}

	public void setLocationUtils(LocationUtils locationUtils) {
		this.mLocationUtils = locationUtils;
	}

	/**
	 * imageloader 初始化
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"demo/Cache");
		Log.d("cacheDir", cacheDir.getPath());
		// Five loader threads, with LIFO order so the newest requests load first, and an unlimited
		// disk cache whose file names are MD5 hashes of the image keys.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void getCates(String account) {
		API<Cates> api = new API<Cates>(this) {

			@Override
			public void success(Cates t) {
				Caches.setCATES(t);
				// Cleared before refilling so a repeated call does not duplicate categories; the
				// list is then filled from the returned user categories.
				Caches.clearCATEGORIES();
				Category mCate = new Category();
				mCate.setName("推荐");
				// 推荐分类不加入列表
				Caches.getCATEGORIES().addAll(t.getUserCatesLists());
				Caches.setCATEGORIES(Caches.getCATEGORIES());
				// The city category goes into the categories just loaded.
				loadCitys();
			}

			@Override
			public void failure(HttpException error, String msg) {

			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		api.request("cateLists", params, Cates.class);
	}

	/**
	 * 读取AssetsImages
	 * 
	 * @param fileName
	 * @return
	 */

	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 获取城市列表
	 */
	private void loadCitys() {
		API<List<City>> api = new API<List<City>>(this) {
			@Override
			public void success(List<City> t) {
				Caches.setCities(t);
				// Keeps the default name "城市" and no id when the city list is empty; otherwise it
				// takes the first city's id and name.
				Category cate = new Category();
				cate.setName("城市");
				if (t.size() > 0) {
					mCity = t.get(0).getName();
					cate.set_id(t.get(0).get_id());
					cate.setName(t.get(0).getName());
				}
				List<Category> categories = Caches.getCATEGORIES();
				int count = categories.size();
				// Clamp so the insert stays within the list: e.g. a stored index of 5 with 3
				// categories becomes 2, putting the city before the last entry.
				if (mCityCateIndex >= count) {
					mCityCateIndex = count - 1;
				}
				Cates cates = Caches.getCATES();
				// With no categories the index above is -1: nothing is inserted.
				if (cates != null && count > 0) {
					List<Category> catesList = cates.getUserCatesLists();
					// The city is inserted into both the Cates object's list and the cached
					// category list, each time only if that list has no equal entry yet.
					if (catesList != null && !catesList.contains(cate)) {
						catesList.add(getCityCateIndex(), cate);
					}
				}
				if (count > 0 && !categories.contains(cate)) {
					categories.add(getCityCateIndex(), cate);
				}
				// Location starts only after the city list is in place, so a later fix overrides
				// the city taken from the list.
				mLocationUtils.startLocation(); // 在城市列表回调中开启定位
			}

			@Override
			public void failure(HttpException error, String msg) {
				Toast.makeText(ExtraApplication.this.getApplicationContext(),
						"加载失败", Toast.LENGTH_SHORT).show();
				mLocationUtils.startLocation(); // 即使失败了，也尝试启动一下定位
			}
		};

		api.request("cityLists", null, new TypeToken<List<City>>() {
		}.getType());
	}

	public int getCityCateIndex() {
		return mCityCateIndex;
	}

	/**
	 * 设置城市分类的index，并将它存储
	 * 
	 * @param cityCateIndex
	 */
	public void setCityCateIndex(int cityCateIndex) {
		mCityCateIndex = cityCateIndex;
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putInt(KEY_CITY_INDEX, cityCateIndex);
		edit.commit();
	}

	/**
	 * 将缓存存在本地
	 * 
	 * @param cate
	 * @param object
	 */
	private void cacheNews(final String cate, final Object object) {
		// The preference write runs off the calling thread; the key is "CACHES_NEWS" plus the
		// category, and the value is the list as Gson JSON.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences.Editor edit = mPreferences.edit();
				edit.putString("CACHES_NEWS" + cate,
						JsonDecoder.objectToJson(object));
				edit.commit();
			}
		}).start();

	}

	/**
	 * 从网络获取分类新闻并缓存
	 */
	private void getNewsByNet(final String cate) {
		// Stays null when no user is cached and is sent as null in that case.
		String account = null;
		if (Caches.getUSER() != null) {
			account = Caches.getUSER().getAccount();
		}
		API<List<News>> api = new API<List<News>>(null) {

			@Override
			public void success(List<News> t) {
				cacheNews(cate, t);
			}

			@Override
			public void failure(HttpException error, String msg) {

			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("cate", cate);
		params.put("last_id", null);
		api.request("infoLists", params, new TypeToken<List<News>>() {
		}.getType());
	}
}
