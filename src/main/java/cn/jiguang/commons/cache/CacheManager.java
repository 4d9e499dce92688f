/*
 * Caches values by integer type in an in-memory map, with expiry and update time kept in the SP
 * store and the body kept in a file, in ListCache (types 1100 and 1110) or in the SP string
 * itself. Writes go through updateCache, which picks a path from the StoragePolicy mode: mode 2
 * hands the body to a BulkWriteTask on the executor, modes 3 and 4 touch memory only, and every
 * other mode updates memory and SP together. Reads come through getMemCache, getSpCache and
 * getCache; the last two refill the memory map from the SP entry, and a read that finds expired
 * data clears what it checked.
 */
package cn.jiguang.commons.cache;

import android.text.TextUtils;

import androidx.concurrent.futures.a_2;

import cn.jiguang.commons.config.ConfigManager;
import cn.jiguang.commons.config.StoragePolicy;
import cn.jiguang.commons.device.CacheEntry;
import cn.jiguang.commons.device.ItemConfig;
import cn.jiguang.commons.log.Logger;
import cn.jiguang.commons.task.TaskExecutor;
import cn.jiguang.commons.util.FileStore;
import cn.jiguang.commons.util.ListCache;
import cn.jiguang.commons.util.SpStore;
import cn.jiguang.commons.util.ValueUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存管理器：内存、SP 与文件多层缓存
 */
public class CacheManager {

    /**
     * Shared by every reader and writer, including BulkWriteTask on the executor thread through
     * getMemMap; entries written for list types or by BulkWriteTask hold a null value with only
     * expiry and update time, and getFileCache later puts file content in.
     */
    private final ConcurrentHashMap<Integer, CacheEntry> memCache = new ConcurrentHashMap<>();
    /**
     * Only expireMillis is read in this class, as the fallback expiry in updateCache.
     */
    private CacheConfig config = new CacheConfig();

    private CacheManager() {

    }

    /**
     * A per-type expiry from ConfigManager wins when it is zero or more; a missing item, a
     * negative value such as -1, or any exception falls back to defaultExp, e.g. 259,200,000 ms
     * from the default config.
     */
    private long getExpireTime(int key, long defaultExp) {
        try {
            ItemConfig info = ConfigManager.getInstance().getItem(key);
            if (info != null) {
                long exp = info.getExpireMillis();
                if (exp >= 0) {
                    return exp;
                }
            }
            return defaultExp;
        } catch (Exception ex) {
            Logger.error("CacheManager", "exp err:" + key, ex);
            return defaultExp;
        }
    }

    /**
     * 缓存配置
     */
    public static class CacheConfig {
        public final int maxSize;
        public final boolean enabled;
        public final long expireMillis;

        public CacheConfig() {
            // Defaults are 60 entries, enabled, and 72 hours, i.e. 72*60*60*1000 = 259,200,000 ms.
            this(60, true, 72 * 60 * 60 * 1000L);
        }

        public CacheConfig(int maxSize, boolean enabled, long expireMillis) {
            // Caps the size at 100, so 150 becomes 100 while 60 stays 60; negative values pass
            // through unchanged.
            this.maxSize = Math.min(maxSize, 100);  // 最大 100
            this.enabled = enabled;
            this.expireMillis = expireMillis;
        }
    }

    /**
     * 获取缓存数据
     */
    public Object getCache(int type) {
        // Types 1100 and 1110 are list types whose data sits in ListCache, and every other type is
        // read from its file; both paths check the expiry in the SP entry and refill the memory
        // map on success.
        try {
            Object result;
            if (type == 1100 || type == 1110) {
                result = getListCache(type);
            } else {
                result = getFileCache(type);
            }
            if (result != null) {
                Logger.debug("CacheManager", "file hit:" + type);
            } else {
                Logger.debug("CacheManager", "file miss:" + type);
            }
            return result;
        } catch (Exception ex) {
            // A failure is logged and ends as null, the same result as a miss.
            a_2.m(ex, a_2.j(type, "file err:", ":"), "CacheManager");
        }
        return null;
    }

    /**
     * 列表类型（1100/1110）获取，时间信息存于 SP
     */
    private Object getListCache(int type) {
        // The SP entry alone decides validity here; a missing or expired entry clears the stored
        // list but leaves the SP key in place.
        CacheEntry spEntry = getSpEntry(String.valueOf(type));
        if (spEntry == null || !spEntry.isValid()) {
            Logger.warn("CacheManager", "al expired:" + type);
            ListCache.clear(String.valueOf(type));
            return null;
        }

        List list = ListCache.get(type);
        // An absent or empty list counts as a miss but, unlike expiry, leaves ListCache untouched.
        if (list == null || list.isEmpty()) {
            Logger.warn("CacheManager", a_2.j(type, "", "")
                    .append(list == null ? "null" : "empty").toString());
            return null;
        }

        // 缓存到内存 - 更新或创建 bean
        CacheEntry local = memCache.get(type);
        // Memory gets a null-valued entry carrying the SP timing, because getMemCache reads list
        // types back from ListCache rather than from the entry.
        if (local != null) {
            local.update(null, spEntry.expireMillis, spEntry.updateTime);
        } else {
            memCache.put(type, new CacheEntry(null, spEntry.expireMillis, spEntry.updateTime));
        }
        Logger.debug("CacheManager", a_2.j(type, "al valid:", ":").append(list.size()).toString());
        return list;
    }

    /**
     * 其他类型获取，内容存于文件
     */
    private Object getFileCache(int type) {
        try {
            String path = FileStore.getPath(type);
            String content = FileStore.read(path);

            // An empty or missing file returns before the SP entry is read, so its metadata stays.
            if (TextUtils.isEmpty(content)) {
                Logger.debug("CacheManager", "file empty:" + type);
                return null;
            }

            // 从 SP 中读取时间信息
            CacheEntry spEntry = getSpEntry(String.valueOf(type));
            // Missing or expired metadata discards both the file and the SP key, so the next read
            // misses at once.
            if (spEntry == null || !spEntry.isValid()) {
                FileStore.delete(path);
                SpStore.getInstance().remove(String.valueOf(type));
                Logger.debug("CacheManager", "file expired:" + type);
                return null;
            }

            // 缓存到内存 - 更新或创建 bean
            CacheEntry local = memCache.get(type);
            // Unlike the list path, the file content is kept in the memory entry, which is what
            // getMemCache returns for these types.
            if (local != null) {
                local.update(content, spEntry.expireMillis, spEntry.updateTime);
            } else {
                memCache.put(type, new CacheEntry(content, spEntry.expireMillis, spEntry.updateTime));
            }
            Logger.debug("CacheManager", "file valid:" + type);
            return content;
        } catch (Throwable t) {
            a_2.v(t, a_2.j(type, "file cache err:", ":"), "CacheManager");
        }
        return null;
    }

    /**
     * Memory-only lookup: a valid entry returns ListCache data for list types or its own value
     * otherwise, each only if ValueUtils accepts it; an expired entry is removed, the list is
     * cleared for list types, and null is returned.
     */
    public Object getMemCache(int type) {
        try {
            CacheEntry bean = memCache.get(type);
            if (bean != null && bean.isValid()) {
                Object result;
                if (1100 == type || 1110 == type) {
                    result = ListCache.get(type);
                    if (ValueUtils.isValid(result)) {
                        Logger.debug("CacheManager", "get:" + type + "");
                        return result;
                    }
                } else {
                    result = bean.getValue();
                    if (ValueUtils.isValid(result)) {
                        Logger.debug("CacheManager", "get:" + type + "");
                        return result;
                    }
                }
            } else if (bean != null && !bean.isValid()) {
                // Only an entry that fails the validity check is dropped; a valid entry whose
                // value is rejected stays in the map.
                memCache.remove(type);
                if (1100 == type || 1110 == type) {
                    ListCache.clear(String.valueOf(type));
                }
            }
        } catch (Exception ex) {
            a_2.m(ex, a_2.j(type, "", ":"), "CacheManager");
        }
        return null;
    }

    /**
     * Parses the entry stored in SP; when it is valid and its value is accepted, the parsed entry
     * replaces any memory entry for the type, so later getMemCache calls hit.
     */
    public Object getSpCache(int type) {
        try {
            CacheEntry bean = getSpEntry(String.valueOf(type));
            if (bean != null && bean.isValid()) {
                Object result = bean.getValue();
                if (ValueUtils.isValid(result)) {
                    memCache.put(type, bean);
                    Logger.debug("CacheManager", "get:" + type + "");
                    return result;
                }
            } else {
                // A missing or expired entry removes the SP key; a valid entry whose value is
                // rejected is neither removed nor cached.
                SpStore.getInstance().remove(String.valueOf(type));
            }
        } catch (Exception ex) {
            a_2.m(ex, a_2.j(type, "sp err:", ":"), "CacheManager");
        }
        return null;
    }

    /**
     * 从 SP 读取缓存条目
     */
    private CacheEntry getSpEntry(String key) {
        // An absent or empty string and any parse exception both yield null, so callers treat
        // unreadable data as a miss.
        try {
            String value = SpStore.getInstance().getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                return CacheEntry.parse(value);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static CacheManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom: the JVM creates the single instance when this class is first initialized,
     * which happens on the first getInstance call.
     */
    public abstract static class InstanceHolder {
        private static final CacheManager instance = new CacheManager();

        public static CacheManager get() {
            return instance;
        }
    }

    /**
     * Returns the entry object held in the map, so changes made to it show up in later lookups.
     */
    public CacheEntry getMemEntry(int type) {
        return memCache.get(type);
    }

    /**
     * Each write stamps the current time and the per-type expiry, then routes by mode; e.g. type
     * 1100 with mode 2 records timing in memory and SP at once and then queues the list, while
     * type 500 with mode 0 stores value and timing in memory and SP directly.
     */
    public void updateCache(int type, Object obj) {
        try {
            long updateTime = System.currentTimeMillis();
            int mode = StoragePolicy.getMode(type);
            long exp = getExpireTime(type, config.expireMillis);

            if (mode != 0) {
                // For list types under mode 2 the timing is written synchronously, so a read
                // arriving before the queued task runs already sees valid timing, with ListCache
                // not yet holding the new list.
                if ((type == 1100 || type == 1110) && mode == 2) {
                    CacheEntry memE = memCache.get(type);
                    if (memE != null) {
                        memE.update(null, exp, updateTime);
                    } else {
                        memCache.put(type, new CacheEntry(null, exp, updateTime));
                    }
                    SpStore.getInstance().putString(String.valueOf(type), new CacheEntry(null, exp, updateTime).toMetaString());
                }
                updateByType(type, obj, mode, exp, updateTime);
                return;
            }

            // Mode 0 keeps the value itself in both memory and SP.
            updateMemAndSp(type, obj, exp, updateTime);
        } catch (Exception ex) {
            a_2.m(ex, a_2.j(type, "update cache err:", ":"), "CacheManager");
        }
    }

    /**
     * Nothing goes to SP or files, so the entry lives only as long as the map.
     */
    private void updateMemCache(int type, Object obj, long exp, long updateTime) {
        try {
            CacheEntry memE = memCache.get(type);
            if (memE != null) {
                memE.update(obj, exp, updateTime);
            } else {
                memCache.put(type, new CacheEntry(obj, exp, updateTime));
            }
        } catch (Exception ex) {
            a_2.m(ex, a_2.j(type, "mem update err:", ":"), "CacheManager");
        }
    }

    /**
     * Writes the memory entry's full string form to SP under the type's decimal key, e.g. "500",
     * which getSpCache parses back.
     */
    private void updateMemAndSp(int type, Object obj, long exp, long updateTime) {
        try {
            CacheEntry memE = memCache.get(type);
            if (memE != null) {
                memE.update(obj, exp, updateTime);
            } else {
                memE = new CacheEntry(obj, exp, updateTime);
                memCache.put(type, memE);
            }
            SpStore.getInstance().putString(String.valueOf(type), memE.toFullString());
        } catch (Exception ex) {
            a_2.m(ex, a_2.j(type, "sp+mem update err:", ":"), "CacheManager");
        }
    }

    /**
     * Mode 2 goes to the executor, 3 and 4 stay in memory, and any other value, including 0 and 1,
     * updates memory and SP together.
     */
    public void updateByType(final int type, final Object obj, int mode, final long exp, final long updateTime) {
        if (mode == 2) {
            submitBulkWrite(type, obj, exp, updateTime);
        } else if (mode == 3 || mode == 4) {
            updateMemCache(type, obj, exp, updateTime);
        } else {
            updateMemAndSp(type, obj, exp, updateTime);
        }
    }

    private void submitBulkWrite(final int type, final Object obj, final long exp, final long updateTime) {
        try {
            BulkWriteTask task = new BulkWriteTask();
            task.set(type, obj, exp, updateTime);
            // A rejected submission is only logged; no memory, file or SP write happens for it
            // beyond the list timing already written in updateCache.
            if (!TaskExecutor.getInstance().submit(task, TaskExecutor.TaskType.DEVICE_INFO)) {
                Logger.warn("CacheManager", "set bulk submit failed: cid=" + type);
            }
        } catch (Exception ex) {
            a_2.m(ex, a_2.j(type, "set bulk err: cid=", ":"), "CacheManager");
        }
    }

    /**
     * Carries one write off the calling thread: memory timing first, then the body into a file or
     * ListCache, then the SP metadata.
     */
    public static class BulkWriteTask implements Runnable {
        private int type;
        private Object obj;
        private long exp;
        private long updateTime;

        private BulkWriteTask() {
        }

        /**
         * Fills the fields before submission; the private constructor means tasks are only created
         * inside CacheManager, here by submitBulkWrite.
         */
        public synchronized void set(int type, Object obj, long exp, long updateTime) {
            this.type = type;
            this.obj = obj;
            this.exp = exp;
            this.updateTime = updateTime;
        }

        @Override
        public void run() {
            CacheManager manager = CacheManager.getInstance();
            try {
                // The memory entry keeps a null value; file content returns to memory only when
                // getFileCache reads it.
                CacheEntry memE = CacheManager.getMemMap(manager).get(type);
                if (memE != null) {
                    memE.update(null, exp, updateTime);
                } else {
                    memE = new CacheEntry(null, exp, updateTime);
                    CacheManager.getMemMap(manager).put(type, memE);
                }
                // 列表类型不写文件，列表交给 ListCache
                if (type != 1100 && type != 1110) {
                    // String.valueOf turns a null body into the text "null", which is then written
                    // as the file content.
                    manager.saveToFile(type, String.valueOf(obj), memE);
                } else {
                    // A body that is not a List fails the cast and lands in the fallback below.
                    ListCache.put(type, (List) obj);
                }
                // Written whether or not the file write succeeded, so SP timing can exist without
                // a file; getFileCache then finds empty content and misses.
                SpStore.getInstance().putString(String.valueOf(type), memE.toMetaString());
            } catch (Exception inEx) {
                // On failure only the memory timing is refreshed; nothing further is written to SP
                // or files here.
                try {
                    CacheEntry memE = CacheManager.getMemMap(manager).get(type);
                    if (memE != null) {
                        memE.update(null, exp, updateTime);
                    } else {
                        memE = new CacheEntry(null, exp, updateTime);
                        CacheManager.getMemMap(manager).put(type, memE);
                    }
                } catch (Throwable t) {
                    Logger.warn("CacheManager", "fallback mem update err:" + type + ":" + t.getMessage());
                }
            }
        }
    }

    /**
     * SP metadata is written here only after a successful file write with a non-null entry; a
     * failed write is logged and leaves SP as it was.
     */
    public void saveToFile(int type, String value, CacheEntry memE) {
        try {
            boolean suc = FileStore.write(FileStore.getPath(type), value);
            if (suc) {
                if (memE != null) {
                    SpStore.getInstance().putString(String.valueOf(type), memE.toMetaString());
                    Logger.debug("CacheManager", "file saved:" + type);
                }
            } else {
                Logger.warn("CacheManager", "file save failed:" + type);
            }
        } catch (Exception ex) {
            a_2.m(ex, a_2.j(type, "file save err:", ":"), "CacheManager");
        }
    }

    /**
     * Static accessor that lets BulkWriteTask reach the private map of the given instance.
     */
    public static ConcurrentHashMap<Integer, CacheEntry> getMemMap(CacheManager instance) {
        return instance.memCache;
    }
}
