/*
 * Persists values in one SharedPreferences file, either as primitives keyed directly or as objects
 * and lists serialized to strings by SerializableUtil. initSharedPreference creates a single
 * shared instance and getInstance returns it, giving null until init has run; the constructor is
 * also public. Every read and write method is synchronized on the instance, and each write commits
 * its own editor synchronously.
 */
package com.fendatec.haowai.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreUtil {
    private static SharedPreUtil s_SharedPreUtil = null;
    private SharedPreferences msp;

    public synchronized static void initSharedPreference(Context aContext) {
        // Later calls keep the first instance, so a different context passed afterwards is
        // ignored.
        if (s_SharedPreUtil == null) {
            s_SharedPreUtil = new SharedPreUtil(aContext);
        }
    }

    public synchronized static SharedPreUtil getInstance() {
        return s_SharedPreUtil;
    }

    @SuppressWarnings("static-access")
    public SharedPreUtil(Context aContext) {
        msp = aContext.getSharedPreferences("SharedPreUtil",
                aContext.MODE_APPEND);
    }

    /**
     * 获得SharedPreferences
     */
    public SharedPreferences getSharedPref() {
        return msp;
    }

    /**
     * 删除某一项数据
     *
     * @param keyString
     */
    public synchronized void delete(String keyString) {
        // Commits right away; removing a key that is not stored changes nothing.
        SharedPreferences.Editor editor = msp.edit();
        editor.remove(keyString);
        editor.commit();
    }

    /**
     * 存放一个对象,该方法不能解析泛型,不能直接存放List对象
     *
     * @param objKey
     * @param value
     */
    @SuppressWarnings("unchecked")
    public synchronized void put(String objKey, Object value) {
        SharedPreferences.Editor editor = msp.edit();
        // If serialization fails, the key is still written and holds an empty string.
        String str = "";
        try {
            str = SerializableUtil.obj2Str(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString(objKey, str);
        editor.commit();
    }

    /**
     * 获取一个对象
     *
     * @param objKey
     */
    @SuppressWarnings("unchecked")
    public synchronized <E> E get(String objKey) {
        // A missing key reads as an empty string. Any IOException from decoding is printed and
        // null is returned, so callers must handle null. The cast to E is unchecked, so a wrong
        // target type fails at the caller's assignment with ClassCastException.
        String str = msp.getString(objKey, "");
        Object object = null;
        try {
            object = SerializableUtil.str2Obj(str);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (E) object;
    }

    /**
     * 存放一个List
     *
     * @param key
     * @param list
     */
    public synchronized void putList(String key, List<?> list) {
        SharedPreferences.Editor editor = msp.edit();
        String str = "";
        try {
            str = SerializableUtil.list2String(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString(key, str);
        editor.commit();
    }

    /**
     * 取数一个List
     *
     * @param key
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized List getList(String key) {
        String str = msp.getString(key, "");
        // Always returns a new non-null list, which is empty when decoding fails or yields null.
        List<Object> mlist = new ArrayList<Object>();
        try {
            List list = SerializableUtil.string2List(str);
            if (list != null) {
                mlist.addAll(list);
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * 该方法不能解析泛型,不能直接存放List对象
     *
     * @param objMap
     */
    public synchronized void putMap(Map<String, ?> objMap) throws Exception {
        // All entries go into one editor that is committed at the end. One unsupported value,
        // including null or a Double, therefore throws before the commit, and none of the map is
        // saved.
        SharedPreferences.Editor editor = msp.edit();
        Set<String> set = objMap.keySet();
        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = objMap.get(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                throw new Exception("unknow resource");
            }
        }
        editor.commit();
    }

    /**
     * 通过key获取value,该函数还不能解析泛型
     *
     * @param objKey
     * @param defaultT 如果获取不到, 则返回该值
     */
    @SuppressWarnings("unchecked")
    public synchronized Object getValue(String objKey, Object defaultT)
            throws Exception {
        Object object = null;
        // The runtime type of the default picks the accessor. For example, getValue("count", 0)
        // autoboxes to Integer and calls getInt, while 0L would call getLong. A null or Double
        // default throws. If the key holds a different type, SharedPreferences throws
        // ClassCastException.
        if (defaultT instanceof Integer) {
            object = msp.getInt(objKey, (Integer) defaultT);
        } else if (defaultT instanceof String) {
            object = msp.getString(objKey, (String) defaultT);
        } else if (defaultT instanceof Long) {
            object = msp.getLong(objKey, (Long) defaultT);
        } else if (defaultT instanceof Boolean) {
            object = msp.getBoolean(objKey, (Boolean) defaultT);
        } else if (defaultT instanceof Float) {
            object = msp.getFloat(objKey, (Float) defaultT);
        } else {
            throw new Exception("unknow resource");
        }
        return object;
    }
}
