/*
 * Turns bytes into text as UTF-8.
 */
package cn.jiguang.commons.util;

import java.nio.charset.StandardCharsets;

public class StringCodec {

    /**
     * 不做解码：原样返回字节对应的字符串
     */
    public static String decode(byte[] bytes) {
        // Invalid UTF-8 sequences become replacement characters instead of throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
