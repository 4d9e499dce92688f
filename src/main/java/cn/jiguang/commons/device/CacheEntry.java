/*
 * A cached value together with its lifetime. It can be serialized to JSON and parsed back, either
 * with or without the value, so it can be stored outside memory.
 */
package cn.jiguang.commons.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存条目：值、过期时长与更新时间
 */
public class CacheEntry {

    public Object value;
    public long expireMillis;
    public long updateTime;

    public CacheEntry(Object value, long expireMillis, long updateTime) {
        update(value, expireMillis, updateTime);
    }

    /**
     * Synchronized so the three fields are always set together from a single call, and the
     * constructor goes through this method too.
     */
    public synchronized void update(Object value, long expireMillis, long updateTime) {
        this.value = value;
        this.expireMillis = expireMillis;
        this.updateTime = updateTime;
    }

    /**
     * The entry is valid while its age is strictly below expireMillis. With updateTime 1000 and
     * expireMillis 500, it is valid at 1400 (age 400) and invalid at 1500 (age 500). A zero or
     * negative expireMillis makes the entry invalid at once, unless the clock has gone back.
     */
    public boolean isValid() {
        return System.currentTimeMillis() - updateTime < expireMillis;
    }

    public Object getValue() {
        return value;
    }

    /**
     * 仅时间信息
     */
    public String toMetaString() throws JSONException {
        return new JSONObject().put("expire", expireMillis).put("update", updateTime).toString();
    }

    /**
     * 时间信息与值
     */
    public String toFullString() throws JSONException {
        // Rebuilt from the meta JSON so both forms share the same keys. A null value leaves out
        // the "value" key, and parse then reads it back as null through opt.
        return new JSONObject(toMetaString()).put("value", value).toString();
    }

    /**
     * "expire" and "update" must both be present as numbers, or getLong throws JSONException.
     * "value" is optional.
     */
    public static CacheEntry parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return new CacheEntry(json.opt("value"), json.getLong("expire"), json.getLong("update"));
    }
}
