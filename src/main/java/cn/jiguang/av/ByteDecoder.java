/*
 * Turns bytes into a String by passing them straight on to StringCodec.decode.
 */
package cn.jiguang.av;

import cn.jiguang.commons.util.StringCodec;

public class ByteDecoder {

    /**
     * 不做解码：原样返回字节对应的字符串
     */
    public static String decode(byte[] bytes) {
        return StringCodec.decode(bytes);
    }
}
