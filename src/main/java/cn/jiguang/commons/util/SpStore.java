/*
 * Reads and writes single values in the private SharedPreferences file "jcommon". The Context set
 * by init is shared with FileStore, so init must run before any method here or any
 * FileStore.getPath call, or they throw NullPointerException.
 */
package cn.jiguang.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储
 */
public class SpStore {

    private static final SpStore instance = new SpStore();
    /**
     * Volatile so a context set by init on one thread is seen by worker threads. Package-private
     * so FileStore can read it.
     */
    static volatile Context context;

    /**
     * 由调用方传入应用 Context，SP 与文件缓存都依赖它
     */
    public static void init(Context appContext) {
        // Stores the application context rather than the one passed in, so an Activity passed here
        // is not held on to.
        context = appContext.getApplicationContext();
    }

    public static SpStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("jcommon", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply changes the in-memory preferences at once and writes them to disk in the
        // background. A getString right after therefore sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
