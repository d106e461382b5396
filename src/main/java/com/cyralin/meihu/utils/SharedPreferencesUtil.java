/*
 * Keeps one SharedPreferences file in static state set by init() and reaches it through a
 * singleton; getInstance() throws until init() has run. Writes use apply(), so they update memory
 * at once and reach disk later. Objects are stored as Base64 text of their Java serialization.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具；对象以Java序列化+Base64保存
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil sInstance;
    /**
     * Because this is static, a second init() switches every holder of the instance to the new
     * file.
     */
    private static SharedPreferences sPrefs;

    private SharedPreferencesUtil() {
    }

    public static void init(Context context, String name, int mode) {
        sPrefs = context.getSharedPreferences(name, mode);
        sInstance = new SharedPreferencesUtil();
    }

    public static SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SharedPreferencesUtil.init() not called");
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return sPrefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sPrefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sPrefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sPrefs.edit().remove(key).apply();
    }

    /**
     * 保存可序列化对象；null 删除该键
     */
    public void putObject(String key, Object object) {
        if (object == null) {
            sPrefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The object and everything it references must be Serializable. Otherwise writeObject
            // throws, the error is printed and the previously stored value stays.
            oos.writeObject(object);
            oos.close();
            // NO_WRAP keeps the Base64 text on one line; getObject decodes it with the same flag.
            sPrefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象；clazz 可为 null（不校验类型）。无值或读失败返回 null
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> clazz) {
        String value = sPrefs.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // Text that isn't valid Base64 serialization, or whose class can't be loaded, throws
            // here and ends in the null return.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            // A value of another type returns null rather than throwing ClassCastException at the
            // caller.
            if (clazz != null && !clazz.isInstance(object)) {
                return null;
            }
            // With clazz null the cast is unchecked, so a wrong type surfaces later, as a
            // ClassCastException where the result is used.
            return (T) object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
