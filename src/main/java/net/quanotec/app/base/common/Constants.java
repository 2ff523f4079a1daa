/*
 * Holds the app-wide constants: intent and JSON key names, request and result codes, shared date
 * formats, flag and type codes, and the server error-code table. It also has a few mutable statics
 * shared across the app: the image path, the address and location strings, the first-run flag, and
 * the CACHES collections. Two helpers read device storage state. URL.getAPI builds a GET address
 * on the server base from an action name and a parameter map.
 */
package net.quanotec.app.base.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.app.base.entity.HotAddress;

/**
 * Suppresses the lint warning for the SimpleDateFormat fields below, which are built without an
 * explicit Locale and so use the device default locale.
 */
@SuppressLint("SimpleDateFormat")
public final class Constants {
	public static final float CLARITY = 0.8F;
	public static final boolean DEBUG = true;

	// 应用图片保存路径
	public static String IMAGE_PATH;

	public static final String PAGE = "page";
	public static final String FIRST_START = "first_start";
	public static final int PAGE_SIZE = 12;

	/** REQUST */
	public static final int REQUST_CODE = 0;
	public static final int REQUEST_CODE = 10000;
	public static final int REQUEST_QRCODE = 10001;

	/** RETURN */
	public static final int RESULT_OK = 11;

	/** REQUST CODE */
	public static final int REQUST_LOGIN = 10;
	public static final int LOGIN_RESULT_CODE = 12;

	/** ARG */
	/** 字符编码 */
	public static final String CHARSET_NAME = "utf-8";
	/** 返回json的media类型 */
	public static final String MIME_TYPE = "text/html";
	/** 冒号 */
	public static final String COLON = "：";

	public static final String DATA = "data";
	public static final String DATA_PID = "pid";

	/** TAG */
	public static final String INTENT_TYPE = "intent_type";
	public static final String INTENT_DATA = "intent_data";

	/** 附加TAG */
	public static final String INTENT_TYPE_ADDITION = "intent_type_addition";
	public static final String INTENT_DATA_ADDITION = "intent_data_addition";

	/** 时间格式 */
	public static SimpleDateFormat SF = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * SimpleDateFormat keeps mutable state while formatting and parsing, so each of these shared
	 * instances should be used by one thread at a time. The fields are not final, so any code can
	 * replace them.
	 */
	public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat YYMMDD = new SimpleDateFormat("yyyy年MM月dd日HH点");
	public static SimpleDateFormat Y_M_D = new SimpleDateFormat("yyyy.MM.dd");
	public static SimpleDateFormat SDF_COMPLETE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat SDF_HMS = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat MM_DD = new SimpleDateFormat("MM-dd");
	public static String MY_ADDRESS = "未知位置信息";
	public static String MY_LOCATION = "39.547,116.2317";
	public static final String YYYY_MM_DD = "yyyy年MM月dd日";

	/**
	 * Mutable global flag that starts as true; anything that reads it depends on whatever code
	 * last assigned it.
	 */
	public static boolean isFirst = true;
	
	/**
	 * 拨号
	 */
	public static final Uri URI(String tel) {
		// Puts the number after a "tel:" scheme without encoding, so "123" becomes the Uri
		// "tel:123".
		return Uri.parse("tel:" + tel);
	}

	/**
	 * 获得当前外部存储(SDCARD)路径
	 */
	public static String getSDPath() {
		File sdDir = null;
		// When external storage is not mounted, this returns the system root directory instead, so
		// callers cannot tell which of the two paths they got.
		boolean sdCardExist = isExistSD();
		if (sdCardExist) {
			// 获取根目录
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			// 获取根目录
			sdDir = Environment.getRootDirectory();
		}
		return sdDir.toString();
	}

	/**
	 * 判断是否存在内存卡
	 */
	public static boolean isExistSD() {
		// Only the fully mounted state counts; a read-only mount or any other state returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/** 字段KEY */
	public final static class KEY {
		public static final String MSG = "msg";
		public static final String RESULT = "result";
		public static final String NIGHT_STYLE = "night_style";
		public static final String COMMAND = "command";
		public static final String CODE = "code";
		public static final String PAGE_SIZE = "pageSize";
		public static final String PAGE = "page";
		public static final String ADDRESS = "address";
		public static final String CITY = "city";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String DATE = "date";
		public static final String PICTURE = "picture";
		public static final String CONTENT = "content";
	}

	/** 全局变量 */
	public final static class CACHES {
		/**
		 * These collections are plain, unsynchronized, app-wide statics. The LinkedHashMap keeps
		 * activities in the order they were first put in.
		 */
		public static final Map<String, Activity> ACTIVITY_MAP = new LinkedHashMap<String, Activity>();
		public static final List<HotAddress> HOT_ADDRESSES = new ArrayList<HotAddress>();
		public static final Map<String, Integer> SELECTORS = new HashMap<String, Integer>();
	}

	/** 开关FLAG */
	public final static class FLAG {
		/**
		 * FLAG_ON is 0 and FLAG_OFF is 1, which is the reverse of the usual 1-for-on convention.
		 */
		public static final int FLAG_ON = 0;
		public static final int FLAG_OFF = 1;
	}

	/** 类型 */
	public final static class TYPE {
		public static final int TYPE_LAST = 0;
		public static final int TYPE_LATER = 1;
		public static final int TYPE_LOOK = 2;
		public static final int TYPE_EDIT = 3;
	}

	/** 请求类型CODE */
	public final static class REQUSET_CODE {
		public static final int REQUSET_PICTURE = 0;
		public static final int REQUSET_LOOK = 1;
		public static final int REQUSET_CAMERA = 2;
	}

	/** 性别 */
	public final static class SEX {
		public static final String MAN = "0"; // 男
		public static final String WOMAN = "1";// 女
		public static final String ALL = "";// 全部
	}

	/** URL */
	public final static class URL {
		public static final String SERVER = "http://api.server.example/xiaoqu/";
		public static final String API = "api";
		private static final String MARK_EQUAL = "=";
		private static final String MARK_AND = "&";
		private static final String MARK_QUESTION = "?";

		/**
		 * 接口路径
		 */
		public static final String getAPI(String action, Map<String, Object> params) {
			// Example: action "list" with params {page=2, q="a b"} gives SERVER +
			// "list?page=2&q=a+b". Keys appear in the map's own iteration order, and URLEncoder
			// turns the space into "+".
			StringBuffer url = new StringBuffer(Constants.URL.SERVER);
			url.append(action);
			url.append(Constants.URL.MARK_QUESTION);
			if (null != params) {
				for (String key : params.keySet()) {
					try {
						url.append(key);
						url.append(Constants.URL.MARK_EQUAL);
						Object value = params.get(key);
						// A null value is sent as an empty value, so the key still appears as
						// "key=".
						if (null == value) {
							value = "";
						}
						url.append(URLEncoder.encode(String.valueOf(value), "utf-8"));
						url.append(Constants.URL.MARK_AND);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// drops the trailing "&" (or the "?" when there are no params)
				url.deleteCharAt(url.length() - 1);
				return url.toString();
			}
			// Reached only when params is null, so the URL keeps its trailing "?".
			return url.toString();
		}
	}

	/** ERROR */
	public final static class ERROR {
		/**
		 * Maps each error code to a user-facing message. CODE_SUCCESS has no entry, so
		 * ERROR_MAP.get returns null for 0 and for any code not registered in the static block.
		 */
		public static final SparseArray<String> ERROR_MAP = new SparseArray<String>();
		public static final String RETURN_JSON_MSG_SUCCESS = "成功";
		public static final String RETURN_JSON_MSG_PARAM_ERROR = "参数错误";

		public final static int CODE_SUCCESS = 0;
		public final static int CODE_ACCOUNT_NOT_EXIST = 1001;
		public final static int CODE_PARAM_ERROR = 1002;
		public final static int CODE_OTHER_ERROR = 1003;
		public final static int CODE_NO_DATA_ERROR = 1004;
		public final static int CODE_USER_EXIST_ERROR = 1005;
		public final static int CODE_ACCOUNT_OR_PASSWORD_ERROR = 1006;

		public static final String NO_RESPONSE = "no response";
		public static final String JSON_ERROR = "json error";

		static {
			ERROR_MAP.put(CODE_ACCOUNT_NOT_EXIST, "用户不存在！");
			ERROR_MAP.put(CODE_PARAM_ERROR, "参数错误！");
			ERROR_MAP.put(CODE_OTHER_ERROR, "未知错误！");
			ERROR_MAP.put(CODE_NO_DATA_ERROR, "没有数据！");
			ERROR_MAP.put(CODE_USER_EXIST_ERROR, "用户已存在！");
			ERROR_MAP.put(CODE_ACCOUNT_OR_PASSWORD_ERROR, "用户名或密码错误！");
		}
	}

}
