/*
 * Reads and writes app settings in one private SharedPreferences file, reached through the
 * application instance, so MeiYanApplication.instance must be set before any method here runs.
 * getValue and putValue choose the typed getter or setter from the runtime type of the value
 * passed in, covering Boolean, Float, Integer, Long and String, while SP_KEY holds the key names
 * in use. Each write ends in apply(), which updates the in-memory values at once and saves to disk
 * in the background.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.evvitix.meiyan.MeiYanApplication;

import java.util.Map;

/**
 * SharedPreference 工具类
 */
public class SPUtils {
    /**
     * Name of the one preferences file every method opens; changing it leaves values saved under
     * the old name unread.
     */
    private static final String spName = "meiyan_sp";

    public static void clearSP() {
        MeiYanApplication.instance.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static Map<String, ?> getAllSP() {
        return MeiYanApplication.instance.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll();
    }

    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences sharedPreferences = MeiYanApplication.instance.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // The default's type decides which getter runs, so getValue(SP_KEY.USER_ID, 0) reads an
        // int; if the key holds a value of another type, the getter throws ClassCastException.
        if (defaultValue instanceof Boolean)
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float)
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof Integer)
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long)
            return sharedPreferences.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof String)
            return sharedPreferences.getString(key, (String) defaultValue);
        // A null default, or one of any other type such as Double, returns null without reading
        // the key.
        return null;
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = MeiYanApplication.instance.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // A null value or one of any other type is skipped, but apply() still runs with an empty
        // edit.
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof String)
            editor.putString(key, (String) value);
        editor.apply();
    }

    public static void removeSP(String key) {
        MeiYanApplication.instance.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Key names used with getValue, putValue and removeSP.
     */
    public interface SP_KEY {
        String HEAD_IMG_URL = "headimgurl";
        String NICK_NAME = "nickname";
        String SEX = "sex";
        String OPEN_ID = "openId";
        String SHOW_AGREEMENT_FLAG = "can_show_agreement_dialog";
        String USER_ID = "user_id";
        String USER_TOKEN = "user_token";
        String CAMERA_PATH = "camera_path";
    }
}
