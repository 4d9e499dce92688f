/*
 * Holds storage key names and cache file paths as interface constants, which are implicitly public
 * static final and are computed once when the interface, or its nested ReportKeys or CachePaths,
 * is first initialized.
 */
package cn.jiguang.commons.collect;

import androidx.concurrent.futures.a_2;

import cn.jiguang.av.ByteDecoder;
import cn.jiguang.commons.util.StringCodec;

import java.io.File;

/**
 * 存储相关的 Key 与缓存文件路径
 */
public interface StorageKeys {

    /**
     * Keys are decoded from byte arrays at initialization: storageKey0 to storageKey4 with
     * StringCodec, storageKey5 to storageKey9 with ByteDecoder.
     */
    String storageKey0 = StringCodec.decode(new byte[]{});

    String storageKey1 = StringCodec.decode(new byte[]{});
    String storageKey2 = StringCodec.decode(new byte[]{});
    String storageKey3 = StringCodec.decode(new byte[]{});
    String storageKey4 = StringCodec.decode(new byte[]{});
    String storageKey5 = ByteDecoder.decode(new byte[]{});
    String storageKey6 = ByteDecoder.decode(new byte[]{});
    String storageKey7 = ByteDecoder.decode(new byte[]{});
    String storageKey8 = ByteDecoder.decode(new byte[]{});
    String storageKey9 = ByteDecoder.decode(new byte[]{});

    interface ReportKeys {
        /**
         * Report key names, decoded the same way with StringCodec.
         */
        String reportKey1 = StringCodec.decode(new byte[]{});
        String reportKey2 = StringCodec.decode(new byte[]{});
        String reportKey3 = StringCodec.decode(new byte[]{});
        String reportKey4 = StringCodec.decode(new byte[]{});
        String reportKey5 = StringCodec.decode(new byte[]{});
        String reportKey6 = StringCodec.decode(new byte[]{});
    }

    /**
     * 缓存路径
     */
    interface CachePaths {
        /**
         * Each path below passes the platform file separator and a file name to the same helper.
         */
        String separator = "" + File.separator;
        String afmCache = a_2.g(separator, "afm.cache");
        String scCatch = a_2.g(separator, "sc.catch");
        String lcCache = a_2.g(separator, "lc.cache");
        String adCache = a_2.g(separator, "ad.cache");
        String arCache = a_2.g(separator, "ar.cache");
        String abCache = a_2.g(separator, "ab.cache");
        String asCache = a_2.g(separator, "as.cache");

        String abkCache = a_2.g(separator, "abk.cache");
        String afbCache = a_2.g(separator, "afb.cache");
        String afsCache = a_2.g(separator, "afs.cache");
        String cacheRoot = a_2.g(separator, "");

        String apCache = a_2.g(separator, "ap.cache");

        /**
         * The event pair shares one base name, with a .cache and a .temp file.
         */
        String eventSpCache = a_2.g(separator, "e_s.cache");
        String eventSpTemp = a_2.g(separator, "e_s.temp");
    }
}
