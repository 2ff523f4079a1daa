/*
 * Collects the app's shared constants and a few mutable globals: request parameter names, data
 * keys, server command names, error codes, layout values and storage paths. The non-final statics
 * (IMAGE_PATH, SHARE_URL, UUID, isFirst, MY_ADDRESS, MY_LOCATION) are process-wide state that any
 * code can overwrite. URL.getAPI joins SERVER, a command, the current UUID and a parameter map
 * into a path-style request URL, so UUID should hold the login id before calls that need it. ERROR
 * fills ERROR_MAP by reflection over ERRORCODE when ERROR is first loaded. CACHES offers a
 * category-name-to-index lookup that starts empty.
 */
package com.fendatec.haowai.android.common;

import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;

import com.fendatec.haowai.android.annotation.Name;
import com.fendatec.haowai.android.entity.Category;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Constants {

	public static String IMAGE_PATH = "";
	
	public static String SHARE_URL = "http://www.baidu.com";
	/** 用户登陆唯一标示uuid*/
	public static String UUID = "";
	
	public static boolean isFirst = true;
	
	/** 我的地址*/
	public static String MY_ADDRESS = "未知位置信息";
	/**
	 * Starts with the same placeholder text as MY_ADDRESS; both are non-final and so may be
	 * replaced while the app runs.
	 */
	public static String MY_LOCATION = "未知位置信息";
	
	public static class PARAM {

		public static final String REFER_COMM_ID = "refer_comm_id";

		public static final String REPORT_ID = "report_id";

		public static final String REPORT_INFO = "report_info";

		public static final String REFER_USER = "refer_user";

		public static final String HW_ID = "hw_id";

		public static final String COMM_ID = "comm_id";

		public static final String NAME = "name";

		public static final String PWD = "pwd";

		public static final String TYPE = "type";

		public static final String PHONE = "phone";

		public static final String KEY = "key";

		public static final String TOKEN = "token";

		public static final String TAGS = "tags";

		public static final String IMGS = "imgs";

		public static final String HEAD_PIC = "head_pic";

		public static final String SEX = "sex";

		public static final String SIGNATRUE = "signature";

		public static final String SOURCE = "source";

		public static final String CATES = "cates";

		public static final String USER_ID = "user_id";

		public static final String PAGE_USER_ID = "page_user_id";

		public static final String CODE = "code";

		public static final String COMMAND = "command";

		public static final String ACCOUNT = "account";

		public static final String IMG = "img";

		public static final String REPLY_USER_ACCOUNT = "reply_user_account";

		public static final String CATE_IDS = "cate_ids";

		public static final String RE_TYPE = "re_type";

		/**
		 * Same value as ISTOME below, so either constant yields the identical "isToMe" parameter
		 * name.
		 */
		public static final String IS_TO_ME = "isToMe";

		public static final String INFO_ID = "info_id";

		public static final String BASEDATA = "basedata";
		
		/**
		 * getAPI writes this name into every URL, directly before the value of the outer
		 * Constants.UUID field; this final name is distinct from that mutable id.
		 */
		public static final String UUID = "uuid";
		
		public static final String COMMENT = "comment";
		
		public static final String CACHES_NEWS = "CACHES_NEWS";
		
		public static final String ISTOME = "isToMe";
		
		public static final String HAOWAI_ID = "haowai_id";
		
		public static final String CURRENT = "current";
		
		public static final String T_ID = "t_id";
		
		public static final String S_ID = "s_id";
		
		public static final String V = "v";
	}

	public static final class DATAS {



	}

	public static final class TYPE {
		/**
		 * TYPE_ATTENTION and TYPE_CANCEL are distinct ints, 1 and 2, so a single int value can
		 * tell the two apart.
		 */
		public static final int TYPE_ATTENTION = 0x01;

		public static final int TYPE_CANCEL = 0x02;

	}

	public static final class KEY {

		public static final String CATES = "cates";
		public static final String ORDER = "order";
		public static final String NIGHT_STYLE = "night_style";
		public static final String USER_ID = "user_id";
		public static final String _ID = "_id";
		public static final String STOK = "stok";
		public static final String MY_SUB = "my_sub";
		public static final String MY_ORDER = "my_order";
		public static final String TUIJIAN = "tuijian";
		public static final String DATA = "data";

		public static final String NEWS = "news";

		public static final String NEWS_ZANCAI = "news_zancai";

		public static final String NEWS_COLLECT = "news_collect";

		public static final String IV_LIKW = "iv_like";

		public static final String CATE_LIST = "cate_list";

		public static final String TEXT_LIST = "text_list";

		/**
		 * Same string as PARAM.UUID, so the two names are interchangeable wherever "uuid" is
		 * expected.
		 */
		public static final String UU_ID = "uuid";

		public static final String IV_LOVE = "iv_love";

		public static final String CONSULT = "consult";

		public static final String CONTACT = "contact";

		public static final String NUM = "num";

		public static final String URL = "url";

		public static final String HAOWAI = "haowai";

		public static final String LAST_ID = "last_id";

		public static final String NEWLIST = "newlist";

		public static final String SINCE_ID = "since_id";

		public static final String CODE = "code";

		public static final String COMMENT = "comment";

		public static final String ACCOUNT = "account";

		public static final String CATE_CITIES = "cate_cities";

		public static final String CATE = "cate";

		public static final String TAG = "tag";

		public static final String STATUS = "status";

		public static final String TYPE = "type";

		public static final String USER = "user";

		public static final String MSG = "msg";

		public static final String RE_INFO = "re_info";

		public static final String RE_TYPE = "re_type";

		public static final String STOCK = "stock";

		public static final String CONTENT = "content";

		/**
		 * Value is "phones", plural, unlike PARAM.PHONE's "phone"; the two are not
		 * interchangeable.
		 */
		public static final String PHONE = "phones";

		public static final String RESULT = "result";

		public static final String INFO_ID = "info_id";

		public static final String FEEDBACK_CONTACT = "feedback_contact";

		public static final String INFO = "info";
		
		public static final String XG_INFO_DETAIL = "xgInfoDetail";

		public static final String USER_CATES_LISTS = "userCatesLists";

		public static final String VERSION = "version";

		public static final String moble = "moble";
		
	}

	/** 接口命令*/
	public static final class ACTION {

		/**
		 * Each value here is a server command; getAPI appends its command argument right after
		 * SERVER without encoding, so a value must already be valid in a URL path, as these plain
		 * letter strings are.
		 */
		public static final String CATE_LISTS = "cateLists";

		public static final String UPDATE_CATE_LISTS = "updateCateLists";

		public static final String INFO_LISTS = "infoLists";

		public static final String INFO_ZAN_AND_CAI = "infoZanAndCai";

		public static final String COMM_ZAN_AND_CAI = "commZanAndCai";

		public static final String VERIFYCODE = "verifyCode";

		public static final String REGISTER = "register";

		public static final String MY_MESSAGE_RELPLY = "myMessagesReply";

		public static final String HAOWAILISTS = "haowaiLists";

		public static final String COMMENT_LISTS = "commentLists";

		public static final String TRENDS_LISTS = "trendsLists";

		public static final String TREND_NODE = "trendNode";

		public static final String ADD_TRENDS = "addTrends";

		public static final String ZAN_TREND = "zanTrend";

		public static final String MY_FANS = "myFans";

		public static final String MY_FLLOWS = "myFollows";

		public static final String FOLLOW_WITH_UID = "followWithUid";

		public static final String UPLOADIMG = "uploadImg";

		public static final String UPDATE_USERINFO = "updateUserInfo";

		public static final String LOGINWITHACCOUNT = "loginWithAccount";

		public static final String FIND_PWD_WITH_ACCOUNT = "findPwdWithAccount";

		public static final String updatePwdWithPhone = "updatePwdWithPhone";

		public static final String RELEVANT_INFO = "relevantInfo";

		public static final String ADD_TRENDSCOMM = "addTrendsComm";

		public static final String SYSTEM_NOTIFICATION = "SystemNotification";

		public static final String REGISTERINFO = "registerInfo";

		public static final String COMMENT_TO_INFO = "commentToInfo";

		public static final String DO_COLLECT = "doCollect";

		public static final String DOWNLOAD = "download";

		public static final String MYCOLLECTS = "myCollects";

		public static final String MYRECORDLISTS = "myRecordLists";

		public static final String MYSUBS = "mySubs";

		public static final String DO_MY_RECORD = "doMyRecord";

		public static final String REPORT_LISTS = "reportLists";

		public static final String DO_REPORT = "doReport";

		public static final String DONOTIFYUSERINFO = "doNotifyUserInfo";

		public static final String DO_SUBSCRIBE = "doSubscribe";

		public static final String MYSUGGESTlISTS = "mySuggestLists";

		public static final String DOSUGGEST = "doSuggest";

		public static final String CHECKPHONE = "checkPhone";

		public static final String USER_HOME = "userHome";

		public static final String DO_USER_REPORT = "doUserReport";

		public static final String STOCKSERVICE = "stockservice";

		public static final String TUIJIANINFO = "tuijianInfo";

		public static final String LAUNCHIMG = "launchImg";

		public static final String LAUNCHAD = "launchAd";

		public static final String IS_LATEST_VERSION = "isLatestVersion";

		public static final String CITYLISTS = "cityLists";

		public static final String GOCATE = "goCate";

		public static final String SENDCODE = "sendCode";

		public static final String DIFF_WITH_PHONE = "diffWithPhone";

		public static final String GETPHONE = "getPhoneList";

		public static final String SUBJECTLISTS = "subjectLists";

		public static final String FOLLOWSUBJECT = "followSubject";

		public static final String SETUSERLATESTNOT = "setUserLatestNotifyTags";

		public static final String TEXT_FRIEND_TEXT = "tellFriendText";

		public static final String HAOWAI_HOME = "haowaiHome";

		public static final String INFO_LIKE_AND_DEL = "infoLikeAndDel";

		public static final String COMMON_PROBLEM = "commonProblem";

		public static final String ADD_MY_FRIEND_LISTS = "addMyFreindLists";

		public static final String SEARCHLISTWITHKEY = "searchListWithKey";

		public static final String THIRD_LOGIN = "thirdLogin";

	}

	public static final class CACHES {
		/**
		 * A shared static map keyed by category name, read by getCateIndex; it starts empty.
		 */
		public static final Map<String, Integer> CATE_INDEXS = new HashMap<String, Integer>();
		/**
		 * Looks up the category's name and falls back to 0, so a missing name and one stored as 0
		 * give the same result; e.g. with {"推荐"→2}, a category named "推荐" gives 2 and any other
		 * name gives 0. A null mCate throws NullPointerException, and a name stored with a null
		 * value throws when the result is unboxed.
		 */
		public static final int getCateIndex(Category mCate) {
			int res = 0;
			String name = mCate.getName();
			if (CATE_INDEXS.containsKey(name)) {
				res = CATE_INDEXS.get(name);
			}
			return res;
		}
	}

	public static final class URL {
		
		/**
		 * Read once when URL is initialized: the "haowai.server" system property wins, else the
		 * default host. SERVER and SEARCH_URL are built from it at the same moment, so setting the
		 * property later changes neither.
		 */
		public static final String HEAD = System.getProperty("haowai.server", "http://m.newsapp.example");
		
		public static final String MARK_OBLIQUE = "/";
		
		public static final String MARK_EQUAL = "=";
		
		public static final String MARK_AND = "&";

		public static final String MARK_QUESTION = "?";
		
		/**
		 * Ends with "/" so getAPI can append the command directly.
		 */
		public static final String SERVER = HEAD + "/webapi.php/todo/";
		
		public static final String SEARCH_URL = HEAD + "/webapi.php/search";
		
		public static final String URL = "http://www.baidu.com/";
		
		/**
		 * <br>URL参数
		 * <br>[1]请求响应command命令
		 * <br>[2]请求响应参数
		 * @param command
		 * @param ps
		 * @return
		 */
		public static final String getAPI( String command , Map<String, Object> ps){
			String value = null;
			if ( SERVER != null ) {
				StringBuffer httpUrl = new StringBuffer(SERVER);
				httpUrl.append( command );
				String param = PARAM.UUID;
				httpUrl.append(MARK_OBLIQUE).append( param );
				// Unqualified UUID here is the outer mutable Constants.UUID, not PARAM.UUID, and
				// it is appended without encoding.
				httpUrl.append(MARK_OBLIQUE).append( UUID );
				if ( ps != null ) {
					// Segments follow the map's iteration order, which a HashMap leaves
					// unspecified; a LinkedHashMap keeps insertion order in the URL.
					Set<String> keySet = ps.keySet();
					Iterator<String> iterator = keySet.iterator();
					while (iterator.hasNext()) {
						String paramKey = iterator.next();
						String paramValue = "";
						Object obj = ps.get( paramKey );
						// Null values and values whose toString is empty are dropped together with
						// their key, since paramValue stays "" and appending it adds nothing. Keys
						// go in raw, while values go through Uri.encode, so "a b/c" becomes
						// "a%20b%2Fc".
						if ( obj != null && !obj.toString().isEmpty() ) {
							httpUrl.append( MARK_OBLIQUE ).append( paramKey ).append( MARK_OBLIQUE );
							paramValue = Uri.encode(String.valueOf(obj));
						}
						httpUrl.append( paramValue );
					}
				}
				value = httpUrl.toString();
			}
			return value;
		}
	}

	public static final class ERROR {

		public static final String NO_RESPONSE = "no response";

		public static final String JSON_ERROR = "json error";

		public static final String RETURN_JSON_MSG_SUCCESS = "成功";

		public static final String RETURN_JSON_MSG_PARAM_ERROR = "参数错误";

		/**
		 * Maps each ERRORCODE int to its Name text; after the static block below it holds
		 * 0→"请求失败！" and 1→"请求成功！".
		 */
		public final static SparseArray<String> ERROR_MAP = new SparseArray<String>();

		static {

			/** 反射解析生成错误代码Map，每次新增错误代码时新增Name注释*/
			Field[] fields = ERRORCODE.class.getFields();
			// Static fields ignore the object passed to getInt, so this instance only satisfies
			// the call signature.
			ERRORCODE instance = new ERRORCODE();
			// getFields returns only public fields. A field without a Name annotation makes
			// getAnnotation return null and throws NullPointerException, which neither catch
			// handles, so ERROR fails to initialize; a field that cannot be read as an int throws
			// IllegalArgumentException and is skipped after a stack trace.
			for (Field field : fields) {
				try {
					// Two fields with the same code overwrite each other, and which text remains
					// depends on the unspecified order of getFields.
					ERROR_MAP.put(field.getInt(instance), field.getAnnotation(Name.class).name());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 错误代码
	 */
	public static final class ERRORCODE {

		/**
		 * Every public field of ERRORCODE must be an int carrying this annotation, because ERROR's
		 * static block reads both for each one.
		 */
		@Name(name = "请求失败！")
		public static final int CODE_FAILURE = 0;

		@Name(name = "请求成功！")
		public static final int CODE_SUCCESS = 1;

	}
	/**
	 * true开启Debug模式
	 */
	public static final boolean DEBUG = true;
	/** 
	 * 获取SD卡路径 
	 * @return 
	 */  
	public static String getSDPath() {
		// Uses the external storage root when it is mounted and the system root directory
		// otherwise, then appends "/extra_icon"; nothing here checks for or creates that
		// directory.
		File sdDir = null;
		boolean sdCardExist = isExistSD();
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		} else {
			sdDir = Environment.getRootDirectory();
		}
		return sdDir.toString() + "/extra_icon";
	}

	/** 
	 * 检查是否存在SDCard 
	 * @return 
	 */  
	public static boolean isExistSD() {
		// Only MEDIA_MOUNTED counts, so read-only or absent media make this false and send
		// getSDPath to the system root.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 默认编码utf-8
	 */
	public static final String CHARSET_NAME = "utf-8";
	/** 垂直滑动最小距离*/
	public static final int VERTICAL_MIN_DISTANC = 120;
	/** 分享key*/
	public static final String APP_KEY = "YOUR_APP_KEY";
	/** Webview加载文本类型*/  
	public static final String MIME_TYPE = "text/html";
	/** 发帖图片BASE64图片头*/
	public static final String IMAGE_BASE64_HEAD = "data:image/jpg;base64,";
	/** 数据Key*/
	public static final String DATA = "data";
	/** 类型Key*/
	public static final String TYPE_DATA = "type";
	/** 页码Key*/
	public static final String PAGE = "page";
	/**
	 * 第一次启动
	 */
	public static final String FIRST_START = "first_start";
	/** 页面大小*/
	public static final int PAGE_SIZE = 10;
	/** 图片缩放比*/
	/** 一个小图片*/
	public static final double IMAGE_SCALE_ONE_SMALL_IMAGE = 288.0 / 416.0;
	/** 三个小图片*/
	public static final double IMAGE_SCALE_THREE_SMALL_IMAGE = 0.6956521739130435;
	/** 一个大图片*/
	public static final double IMAGE_SCALE_BIG_IMAGE = 0.5201342281879194;
	/** 本地文件路径头部，需要手动拼接绝对路径*/
	public static final String CD_PATH_HEAD = "file://";
	/** 默认类别*/
	public static final String DEFAULT_CATE_NAME = "推荐";
	/** 账户数据Key值*/
	public static final String ACCOUNT = "account_data";
	/**
	 * PID and DATA_PID hold the same "pid" value, so keys built from either name match.
	 */
	public static final String PID = "pid";
	public static final String DATA_PID = "pid";
	/** 逗号*/
	public static final String COMMA = ",";
	/** 冒号*/
	public static final String COLON = ":";
	/** 积分*/
	public static final String POINTS = "points";

	public static final String CITY = "城市";
	
	/** JSON数据Key*/
	public static final String JSON_DATA = "json_data";
	
	/**
	 * The value "group_data" differs from the field name, so lookups must use the constant rather
	 * than the literal "group".
	 */
	public static final String GROUP = "group_data";
}
