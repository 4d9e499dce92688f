package cn.jiguang.commons.util;

import java.util.Collection;
import java.util.Map;

/**
 * A single check for whether a value is worth keeping: non-null, and non-empty for text,
 * collections and maps.
 */
public class ValueUtils {

    /**
     * 非空，且字符串、集合、Map 不为空
     */
    public static boolean isValid(Object value) {
        // Examples: "" gives false, an empty List gives false, a one-element Map gives true,
        // Integer 0 gives true and null gives false.
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Collection) {
            return !((Collection) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map) value).isEmpty();
        }
        return value != null;
    }
}
