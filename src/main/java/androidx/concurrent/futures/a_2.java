/*
 * Small helpers that build strings and log failures through Logger. The j and k methods start a
 * StringBuilder with a prefix and add a value and a suffix, so a caller can keep appending to it.
 * The m, t and v methods finish such a builder into a log line under the given tag.
 */
package androidx.concurrent.futures;

import cn.jiguang.commons.log.Logger;

/**
 * 字符串拼接与日志辅助
 */
public class a_2 {

    /**
     * For example, j(5, "id=", ";") gives a builder holding "id=5;". The builder is returned
     * rather than a String so more text can still be added.
     */
    public static StringBuilder j(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder k(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String g(String first, String second) {
        return first + second;
    }

    /**
     * Appends to the caller's builder in place, so that builder keeps the added text after the
     * call.
     */
    public static String i(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Appends the throwable's message to the caller's builder before logging. A null message is
     * appended as the text "null".
     */
    public static void m(Throwable e, StringBuilder message, String tag) {
        Logger.warn(tag, message.append(e.getMessage()).toString());
    }

    public static void t(Throwable e, StringBuilder message, String tag) {
        Logger.error(tag, message.append(e.getMessage()).toString());
    }

    /**
     * Unlike m and t, the message is left as it is and the throwable is passed to the logger, so
     * its stack trace is printed too.
     */
    public static void v(Throwable e, StringBuilder message, String tag) {
        Logger.error(tag, message.toString(), e);
    }
}
