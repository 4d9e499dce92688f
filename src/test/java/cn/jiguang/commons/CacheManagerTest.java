/*
 * Checks, under Robolectric, how the cache stores and restores values in each storage mode. Memory
 * modes are checked by clearing the in-memory map. File writes run on the single TaskExecutor
 * thread, so tests wait for them with awaitTasks before reading the file. Expiry is checked with a
 * 1 ms lifetime and a short sleep.
 */
package cn.jiguang.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jiguang.commons.cache.CacheManager;
import cn.jiguang.commons.config.ConfigManager;
import cn.jiguang.commons.device.ItemConfig;
import cn.jiguang.commons.task.TaskExecutor;
import cn.jiguang.commons.util.FileStore;
import cn.jiguang.commons.util.SpStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final CacheManager cache = CacheManager.getInstance();

    @Before
    public void giveContext() {
        // Every test needs the application context first, because SP and file storage both read
        // SpStore.context.
        SpStore.init(RuntimeEnvironment.getApplication());
    }

    /** Waits until the background tasks submitted so far have run. */
    static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().submit(done::countDown, TaskExecutor.TaskType.DEVICE_INFO);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void memoryModesKeepValueInMemoryAndSpOrMemoryOnly() {
        // Type 1001 has no config, so StoragePolicy gives mode 0 (memory plus SP). Type 1301 is
        // set to mode 3, memory only.
        cache.updateCache(1001, "abc");
        ConfigManager.getInstance().setItem(1301, new ItemConfig(3, -1));
        cache.updateCache(1301, "mem-only");
        assertEquals("abc", cache.getMemCache(1001));
        assertEquals("mem-only", cache.getMemCache(1301));

        // Once memory is cleared, only the SP copy remains: 1001 comes back from SP, while 1301
        // was never written there.
        CacheManager.getMemMap(cache).clear();
        assertNull(cache.getMemCache(1001));
        assertEquals("abc", cache.getSpCache(1001));
        assertNull(cache.getSpCache(1301));
    }

    @Test
    public void fileModeIsWrittenInBackgroundAndReadBack() throws Exception {
        // Mode 2 stores to a file. An expiry of -1 means the default expiry is used, as
        // ItemConfig's comment states.
        ConfigManager.getInstance().setItem(1201, new ItemConfig(2, -1));
        cache.updateCache(1201, "file-value");
        // The file is written on the background thread, so it may not exist until the queued work
        // has run.
        awaitTasks();
        assertEquals("file-value", FileStore.read(FileStore.getPath(1201)));

        CacheManager.getMemMap(cache).clear();
        // With memory cleared, this read can only be answered from the file.
        assertEquals("file-value", cache.getCache(1201));
    }

    @Test
    public void listTypeListComesBack() throws Exception {
        List<String> list = Arrays.asList("a", "b");
        // 1100 has no config here, so StoragePolicy's fallback gives mode 2, which this type uses
        // for its list cache.
        cache.updateCache(1100, list);
        awaitTasks();
        assertEquals(list, cache.getCache(1100));
        assertEquals(list, cache.getMemCache(1100));
    }

    @Test
    public void expiredEntryIsDroppedWithItsSpAndFile() throws Exception {
        // A 1 ms lifetime makes the entry expire almost at once.
        ConfigManager.getInstance().setItem(1202, new ItemConfig(2, 1));
        cache.updateCache(1202, "old");
        awaitTasks();
        File file = new File(FileStore.getPath(1202));
        assertTrue(file.exists());
        // Sleeping 5 ms makes the entry's age exceed its 1 ms expiry, so CacheEntry.isValid
        // returns false.
        Thread.sleep(5);

        // Reading an expired entry returns null and also removes its file and its SP key, which is
        // the type as a string ("1202").
        assertNull(cache.getCache(1202));
        assertFalse(file.exists());
        assertNull(SpStore.getInstance().getString("1202", null));
    }
}
