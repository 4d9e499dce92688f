/*
 * Holds lists for list types in memory, in a thread-safe map keyed by the type's decimal string.
 */
package cn.jiguang.commons.util;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 列表类型（1100/1110）的列表缓存
 */
public class ListCache {

    /**
     * The key is String.valueOf(type). clear takes the key as a String, so a caller must pass that
     * same form, such as "1100", for the removal to work.
     */
    private static final ConcurrentHashMap<String, List> lists = new ConcurrentHashMap<>();

    /**
     * Returns null when no list has been stored for the type.
     */
    public static List get(int type) {
        return lists.get(String.valueOf(type));
    }

    public static void put(int type, List list) {
        lists.put(String.valueOf(type), list);
    }

    public static void clear(String key) {
        lists.remove(key);
    }
}
