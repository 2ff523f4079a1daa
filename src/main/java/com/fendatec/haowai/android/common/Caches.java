/*
 * Keeps app-wide values in static fields backed by SharedPreUtil storage, so values outlive the
 * process while repeated reads skip the store. Setters usually write the store and the field
 * together. Getters read the store only when the field is null, and for most lists also when it is
 * empty, then return the field. Strings and booleans go through putMap and getValue under fixed
 * keys, while objects and lists use put/get and putList/getList. Many methods catch and print
 * storage errors, which leaves the field as it was. No method is synchronized.
 */
package com.fendatec.haowai.android.common;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.fendatec.haowai.android.api.API;
import com.fendatec.haowai.android.entity.Category;
import com.fendatec.haowai.android.entity.Cates;
import com.fendatec.haowai.android.entity.City;
import com.fendatec.haowai.android.entity.MyHaowai;
import com.fendatec.haowai.android.entity.News;
import com.fendatec.haowai.android.entity.Setting;
import com.fendatec.haowai.android.entity.Stock;
import com.fendatec.haowai.android.entity.TellText;
import com.fendatec.haowai.android.entity.TuiJian;
import com.fendatec.haowai.android.entity.User;
import com.fendatec.haowai.android.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quanotec.utils.exception.HttpException;

public class Caches {
    /**
     * Each string field below caches one stored value. Null means the store has not been read yet;
     * the matching getter then loads it with getValue and a default.
     */
    private static String TUIJIAN;
    private static String FEEDBACK_CONTACT;
    private static String URL;
    private static String TAG;
    private static String NUM;
    private static String STOCK;
    private static String TEXT_LIST;
    private static String TEXT_KEY;
    private static String TELL_MOBLE;
    /**
     * Public, so it can be read directly. getUSER fills it from the store only while it is null.
     */
    public static User USER;
    public static Platform mPlatform;
    private static Stock STOK;
    private static Setting SETTING;
    private static TuiJian tuijian;
    private static TellText TELL_TEXT;
    private static Cates CATES;
    /**
     * Passed as the default to getValue in isNightStyle; it is not returned on its own.
     */
    private static boolean NIGHT_STYLE = false;
    public static Map<String, Activity> ACTIVITY_MAP = new HashMap<String, Activity>();
    private static List<City> CITIES = new ArrayList<City>();
    private static List<Category> CATEGORIES = new ArrayList<Category>();
    /**
     * NEWS and NEWS_COLLECT start null, so their getters load them once. The other lists start
     * empty, and their getters treat empty the same as not loaded.
     */
    private static News NEWS = null;
    private static List<News> NEWS_COLLECT = null;
    private static List<News> NEWS_ZANCAI = new ArrayList<News>();
    private static List<News> IVLIKE = new ArrayList<News>();
    private static List<News> IVLOVE = new ArrayList<News>();
    private static List<MyHaowai> MYSUB = new ArrayList<MyHaowai>();
    /**
     * NEWLIST belongs to the key held in NEWLIST_KEY, and getNewList compares the two before it
     * trusts the cache.
     */
    private static List<News> NEWLIST = new ArrayList<News>();
    private static String NEWLIST_KEY;
    private static boolean ORDER = false;

    /**
     * The url itself is the preference key, with false as the default. If the stored value is not
     * a boolean, the cast throws; the exception is caught and false is returned.
     */
    public static boolean isImageDown(String url) {
        boolean isDowned = false;
        try {
            isDowned = (boolean) SharedPreUtil.getInstance().getValue(url, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDowned;
    }

    /**
     * Records the url as downloaded by storing true under the url, which isImageDown reads back.
     * No code here removes the mark.
     */
    public static void signDownImage(String url) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put(url, true);
        try {
            SharedPreUtil.getInstance().putMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void signOrdered(boolean order) {
        // ORDER is set before the store write, so isOrdered still has the new value as its default
        // if the write fails.
        ORDER = order;
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("haowai", order);
        try {
            SharedPreUtil.getInstance().putMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the store on every call. ORDER is only the default passed to getValue, and a failed
     * read returns false.
     */
    public static boolean isOrdered() {
        boolean order = false;
        try {
            order = (boolean) SharedPreUtil.getInstance().getValue("haowai", ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    public static void setFEEDBACK_CONTACT(String feedback_contact) {
        if (feedback_contact != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("feedback_contact", feedback_contact);
            try {
                SharedPreUtil.getInstance().putMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is set even if putMap threw, so in that case the value lasts only for this
            // process.
            FEEDBACK_CONTACT = feedback_contact;
        }
    }

    public static void setNewList(String Key, List<News> list) {
        if (list != null) {
            try {
                SharedPreUtil.getInstance().putList(Key, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NEWLIST = list;
            // Remembering the key lets getNewList skip the store when it is asked again for the
            // same key.
            NEWLIST_KEY = Key;
        }
    }

    /**
     * Preferences are read while the cached list is null or empty or was kept for another key, so
     * an empty list is looked up again on every call.
     */
    public static List<News> getNewList(String Key) {
        if (NEWLIST == null || NEWLIST.size() == 0 || !Key.equals(NEWLIST_KEY)) {
            try {
                // The cast needs the stored list to be an ArrayList; if it is not, the exception
                // is caught. Any failure leaves the previous list and key in place.
                NEWLIST = (ArrayList<News>) SharedPreUtil.getInstance().getList(Key);
                NEWLIST_KEY = Key;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return NEWLIST;
    }

    public static void setURL(String url) {
        if (url != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("url", url);
            try {
                SharedPreUtil.getInstance().putMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            URL = url;
        }
    }

    /**
     * Loads once. After the first read, the store is consulted again only if getValue gave null;
     * setURL updates the field directly.
     */
    public static String getURL() {
        if (URL == null) {
            try {
                URL = (String) SharedPreUtil.getInstance().getValue("url", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return URL;
    }

    public static void setStock(String stock) {
        if (stock != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("stock", stock);
            try {
                SharedPreUtil.getInstance().putMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            STOCK = stock;
        }
    }

    /**
     * Same load-once rule as getURL, under the "stock" key.
     */
    public static String getStock() {
        if (STOCK == null) {
            try {
                STOCK = (String) SharedPreUtil.getInstance().getValue("stock", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return STOCK;
    }


    public static void setTuiJian(String tuijian) {
        if (tuijian != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tuijian", tuijian);
            try {
                SharedPreUtil.getInstance().putMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TUIJIAN = tuijian;
        }
    }

    /**
     * Same load-once rule under "tuijian", read as a String through getValue.
     */
    public static String getTuiJian() {
        if (TUIJIAN == null) {
            try {
                TUIJIAN = (String) SharedPreUtil.getInstance().getValue("tuijian", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TUIJIAN;
    }

    public static void setTag(String tag) {
        if (tag != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tag", tag);
            try {
                SharedPreUtil.getInstance().putMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TAG = tag;
        }
    }

    public static String getTag() {
        if (TAG == null) {
            try {
                TAG = (String) SharedPreUtil.getInstance().getValue("tag", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TAG;
    }

    /**
     * The value is stored under "num", and getNum reads it back with the same rule.
     */
    public static void setNum(String stockNum) {
        if (stockNum != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("num", stockNum);
            try {
                SharedPreUtil.getInstance().putMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NUM = stockNum;
        }
    }

    public static String getNum() {
        if (NUM == null) {
            try {
                NUM = (String) SharedPreUtil.getInstance().getValue("num", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return NUM;
    }

    public static String getFEEDBACK_CONTACT() {
        if (FEEDBACK_CONTACT == null) {
            try {
                FEEDBACK_CONTACT = (String) SharedPreUtil.getInstance().getValue(
                        "feedback_contact", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return FEEDBACK_CONTACT;
    }

    /**
     * Here the field is set before the store write, and nothing is caught, so an exception from
     * putList reaches the caller after the field has changed.
     */
    public static void setCATEGORIES(List<Category> categories) {
        if (categories != null) {
            CATEGORIES = categories;
            SharedPreUtil.getInstance().putList("cate_list", CATEGORIES);
        }
    }

    /**
     * Adds Text under key to the map kept under "text_list", and caches Text as the value of key.
     */
    public static void setTextView(String key, String Text) {
        if (Text != null && key != null) {
            // Reads the whole stored map, adds one entry and writes the map back, so entries
            // already stored for other keys are kept.
            Map<String, String> map = SharedPreUtil.getInstance().get("text_list");
            if (map == null) {
                map = new HashMap<String, String>();
            }
            map.put(key, Text);
            try {
                // The cast needs the map to be a HashMap. A map created just above always is one.
                SharedPreUtil.getInstance().put("text_list", (HashMap<String, String>) map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TEXT_LIST = Text;
            TEXT_KEY = key;
        }
    }

    public static String getTextView(String key) {
        // Only a missing cached text or a different key triggers a store read. If the key has no
        // entry, TEXT_LIST stays null, so a call like getTextView("a") reads the store again every
        // time until "a" is set.
        if (TEXT_LIST == null || !key.equals(TEXT_KEY)) {
            try {
                HashMap<String, String> map = SharedPreUtil.getInstance().get("text_list");
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                TEXT_LIST = map.get(key);
                TEXT_KEY = key;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TEXT_LIST;
    }

    /**
     * A null list is ignored; an empty one is stored, so removing the last item clears the
     * collection. The zancai, like, love and subscription setters ignore empty lists.
     */
    public static void setNewsCollect(List<News> collect) {
        if (null != collect) {
            NEWS_COLLECT = collect;
            SharedPreUtil.getInstance().putList("news_collect", NEWS_COLLECT);
        }
    }

    /**
     * Loaded once; an emptied collection stays empty. A failure while loading leaves the previous
     * list in place.
     */
    public static List<News> getNewsCollect() {
        try {
            if (NEWS_COLLECT == null) {
                NEWS_COLLECT = SharedPreUtil.getInstance().<News>getList("news_collect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NEWS_COLLECT;
    }

    public static void setNewsZanCai(List<News> zancai) {
        if (null != zancai && zancai.size() > 0) {
            NEWS_ZANCAI = zancai;
            SharedPreUtil.getInstance().putList("news_zancai", NEWS_ZANCAI);
        }
    }

    /**
     * An empty cached list counts as not loaded, so each call reads "news_zancai" again until the
     * list has items. Whatever getList returns replaces the field.
     */
    public static List<News> getNewsZanCai() {
        try {
            if (NEWS_ZANCAI == null || NEWS_ZANCAI.size() == 0) {
                NEWS_ZANCAI = SharedPreUtil.getInstance().<News>getList("news_zancai");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NEWS_ZANCAI;
    }

    public static void setIvLike(List<News> ivlike) {
        if (null != ivlike && ivlike.size() > 0) {
            IVLIKE = ivlike;
            SharedPreUtil.getInstance().putList("iv_like", IVLIKE);
        }
    }

    public static List<News> getIvLike() {
        try {
            // Same reload-while-empty rule as getNewsZanCai, under "iv_like".
            if (IVLIKE == null || IVLIKE.size() == 0) {
                IVLIKE = SharedPreUtil.getInstance().<News>getList("iv_like");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IVLIKE;
    }

    public static void setIvLove(List<News> ivlove) {
        if (null != ivlove && ivlove.size() > 0) {
            IVLOVE = ivlove;
            SharedPreUtil.getInstance().putList("iv_love", IVLOVE);
        }
    }

    public static List<News> getIvLove() {
        try {
            // Same reload-while-empty rule, under "iv_love".
            if (IVLOVE == null || IVLOVE.size() == 0) {
                IVLOVE = SharedPreUtil.getInstance().<News>getList("iv_love");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IVLOVE;
    }

    public static List<Category> getCATEGORIES() {
        // Reloads while the list is null or empty. Unlike the news getters, this one does not
        // catch an exception thrown by getList.
        if (CATEGORIES == null || CATEGORIES.size() == 0) {
            CATEGORIES = SharedPreUtil.getInstance().<Category>getList("cate_list");
        }
        return CATEGORIES;
    }

    /**
     * Deletes the stored list, then empties the cached list in place, so any other holder of the
     * same list object sees it emptied too. The next getCATEGORIES call then finds it empty and
     * reads the store.
     */
    public static void clearCATEGORIES() {
        SharedPreUtil.getInstance().delete("cate_list");
        CATEGORIES.clear();
    }

    public static void setCATES(Cates categories) {
        if (categories != null) {
            CATES = categories;
            // Stored under "cates" with put, and read back by getCATES.
            SharedPreUtil.getInstance().put("cates", CATES);
        }
    }

    public static void setNEWS(News news) {
        if (news != null) {
            NEWS = news;
            SharedPreUtil.getInstance().put("news", NEWS);
        }
    }

    /**
     * Falls back to a new News when neither the field nor the store has one, so this never returns
     * null. The placeholder is cached but not written to the store.
     */
    public static News getNEWS() {
        if (NEWS == null) {
            NEWS = SharedPreUtil.getInstance().<News>get("news");
        }
        if (NEWS == null) {
            NEWS = new News();
        }
        return NEWS;
    }

    public static void setStok(Stock stok) {
        if (stok != null) {
            STOK = stok;
            SharedPreUtil.getInstance().put("stok", stok);
        }
    }

    /**
     * Same fallback as getNEWS: a new Stock is cached but not stored.
     */
    public static Stock getStok() {
        if (STOK == null) {
            STOK = SharedPreUtil.getInstance().<Stock>get("stok");
        }
        if (STOK == null) {
            STOK = new Stock();
        }
        return STOK;
    }

    public static void setTuijian(TuiJian Tj) {
        if (Tj != null) {
            tuijian = Tj;
            SharedPreUtil.getInstance().put("tuijian", Tj);
        }
    }

    /**
     * Loads the object stored under "tuijian" with get, with a new TuiJian as the cached fallback.
     */
    public static TuiJian getTuijian() {
        if (tuijian == null) {
            tuijian = SharedPreUtil.getInstance().<TuiJian>get("tuijian");
        }
        if (tuijian == null) {
            tuijian = new TuiJian();
        }
        return tuijian;
    }

    /**
     * Same fallback pattern: a new Cates is cached when nothing is stored.
     */
    public static Cates getCATES() {
        if (CATES == null) {
            CATES = SharedPreUtil.getInstance().<Cates>get("cates");
        }
        if (CATES == null) {
            CATES = new Cates();
        }
        return CATES;
    }


    /**
     * Unlike the other list setters, this one writes the store before the field, so if putList
     * throws, MYSUB is left unchanged.
     */
    public static void setSub(List<MyHaowai> mysub) {
        if (mysub != null && mysub.size() > 0) {
            SharedPreUtil.getInstance().putList("my_sub", mysub);
            MYSUB = mysub;
        }
    }

    /**
     * Reloads while MYSUB is null or empty, with no exception handling.
     */
    public static List<MyHaowai> getSubs() {
        if (MYSUB == null || MYSUB.size() == 0) {
            MYSUB = SharedPreUtil.getInstance().<MyHaowai>getList("my_sub");
        }
        return MYSUB;
    }

    public static void setCities(List<City> cities) {
        if (cities != null && cities.size() > 0) {
            // Sorts the caller's own list in place by the natural order of getHead before storing
            // it, so the caller also sees the new order. A null head on the left side would throw
            // from compareTo.
            Collections.sort(cities, new Comparator<City>() {
                @Override
                public int compare(City lhs, City rhs) {
                    return lhs.getHead().compareTo(rhs.getHead());
                }
            });
            CITIES = cities;
            SharedPreUtil.getInstance().putList("cate_cities", CITIES);
        }
    }

    public static List<City> getCities() {
        if (CITIES == null || CITIES.size() == 0) {
            CITIES = SharedPreUtil.getInstance().<City>getList("cate_cities");
        }
        return CITIES;
    }

    /**
     * There is no null check, so setSetting(null) caches null and passes it to put. The next
     * getSetting then reads the store and falls back to a new Setting if nothing comes back.
     */
    public static void setSetting(Setting setting) {
        SETTING = setting;
        SharedPreUtil.getInstance().put(Setting.class.getSimpleName(), SETTING);
    }

    public static Setting getSetting() {
        if (SETTING == null) {
            SETTING = SharedPreUtil.getInstance().<Setting>get(Setting.class.getSimpleName());
        }
        if (SETTING == null) {
            SETTING = new Setting();
        }
        return SETTING;
    }

    /**
     * Same pattern as signOrdered: the field is updated first so it can serve as the default for
     * reads.
     */
    public static void setNightStyle(boolean style_night) {
        NIGHT_STYLE = style_night;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("night_style", NIGHT_STYLE);
        try {
            SharedPreUtil.getInstance().putMap(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reads "night_style". NIGHT_STYLE is only the default, and a failed read returns false
     * rather than NIGHT_STYLE.
     */
    public static boolean isNightStyle() {
        boolean style_night = false;
        try {
            style_night = (boolean) SharedPreUtil.getInstance().getValue("night_style", NIGHT_STYLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style_night;
    }

    /**
     * Has no fallback object, so this returns null when no user is stored.
     */
    public static User getUSER() {
        if (USER == null) {
            USER = SharedPreUtil.getInstance().<User>get(User.class.getSimpleName());
        }
        return USER;
    }

    /**
     * Writes the store before the field and accepts null.
     */
    public static void setUSER(User user) {
        SharedPreUtil.getInstance().put(User.class.getSimpleName(), user);
        USER = user;
    }

    /**
     * Removes both copies, so the next getUSER reads the store, which no longer has the entry.
     */
    public static void deleteUser() {
        SharedPreUtil.getInstance().delete(User.class.getSimpleName());
        USER = null;
    }

    public static void setTELL_TEXT(TellText text) {
        SharedPreUtil.getInstance().put(TellText.class.getSimpleName(), text);
        TELL_TEXT = text;
    }

    public static void setPhone(String moble) {
        if (moble != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("moble", moble);
            try {
                SharedPreUtil.getInstance().putMap(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TELL_MOBLE = moble;
        }
    }

    /**
     * Load-once rule under "moble", like getURL. The lookup does not depend on the argument.
     */
    public static String getPhone(String key) {
        if (TELL_MOBLE == null) {
            try {
                TELL_MOBLE = (String) SharedPreUtil.getInstance().getValue("moble", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TELL_MOBLE;
    }

    /**
     * Falls back to TellText.getDefault() rather than a new object. The default is cached for the
     * process but not stored.
     */
    public static TellText getTELL_TEXT() {
        if (TELL_TEXT == null) {
            TELL_TEXT = SharedPreUtil.getInstance().<TellText>get(TellText.class.getSimpleName());
        }
        if (TELL_TEXT == null) {
            TELL_TEXT = TellText.getDefault();
        }
        return TELL_TEXT;
    }

    /**
     * Needs getUSER to return a user, since getAccount is called on it directly. On success the
     * reply is stored and cached through setTELL_TEXT. A failure is ignored, so getTELL_TEXT keeps
     * returning the earlier or default text.
     */
    public static void loadTellText(Context context) {
        API<TellText> api = new API<TellText>(context) {
            @Override
            public void success(TellText tellText) {
                Caches.setTELL_TEXT(tellText);
            }

            @Override
            public void failure(HttpException exception, String message) {

            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("account", getUSER().getAccount());
        api.request("tellFriendText", map, TellText.class);
    }

    /**
     * Stores the Platform object itself with put, keyed by its simple class name, then caches it.
     */
    public static void SavePlatform(Platform platform) {
        SharedPreUtil.getInstance().put(Platform.class.getSimpleName(), platform);
        mPlatform = platform;
    }

    public static Platform GetPlatform() {
        if (mPlatform == null) {
            mPlatform = SharedPreUtil.getInstance().<Platform>get(Platform.class.getSimpleName());
        }
        return mPlatform;
    }

    /**
     * Calls removeAccount on whatever GetPlatform returns (the cached or the stored platform), then
     * deletes the stored entry and drops the cached reference.
     */
    public static void deletePlatform() {
        if (GetPlatform() != null) {
            // mPlatform is non-null here because GetPlatform has just assigned it and returned it
            // non-null.
            mPlatform.removeAccount();
        }
        SharedPreUtil.getInstance().delete(Platform.class.getSimpleName());
        mPlatform = null;
    }

}
