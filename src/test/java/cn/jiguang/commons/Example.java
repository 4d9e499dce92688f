/*
 * Shows the library in use, in its needed order. The context is set first, then a value and a list
 * are cached and the background writes are awaited. After that an anonymous collector is started
 * and waited for, and then a cache path and two device-info objects are printed.
 */
package cn.jiguang.commons;

import cn.jiguang.commons.cache.CacheManager;
import cn.jiguang.commons.collect.CollectScheduler;
import cn.jiguang.commons.collect.StorageKeys;
import cn.jiguang.commons.device.BluetoothDeviceInfo;
import cn.jiguang.commons.device.LocationWifiInfo;
import cn.jiguang.commons.task.TaskExecutor;
import cn.jiguang.commons.util.SpStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The library's example: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        SpStore.init(RuntimeEnvironment.getApplication());

        CacheManager cache = CacheManager.getInstance();
        // 1001 defaults to memory plus SP. 1100 takes the file and list path, whose write finishes
        // on the background thread, hence the wait that follows.
        cache.updateCache(1001, "hello");
        cache.updateCache(1100, Arrays.asList("wifi-1", "wifi-2"));
        CacheManagerTest.awaitTasks();
        System.out.println("cached value: " + cache.getMemCache(1001));
        System.out.println("cached list: " + cache.getCache(1100));

        CountDownLatch collected = new CountDownLatch(1);
        new CollectScheduler() {
            public String getTag() {
                return "example";
            }

            public void onCollect(boolean isAsync) {
                System.out.println("collected, flag " + isAsync);
                collected.countDown();
            }
        }.collect(TaskExecutor.TaskType.DEVICE_INFO);
        // The await result is ignored, so the example goes on after 5 s even if onCollect never
        // ran.
        collected.await(5, TimeUnit.SECONDS);

        System.out.println("cache path: " + StorageKeys.CachePaths.afmCache);
        BluetoothDeviceInfo bluetooth = new BluetoothDeviceInfo();
        bluetooth.name = "headset";
        bluetooth.mac = "00:11:22:33:44:55";
        System.out.println(bluetooth);
        LocationWifiInfo wifi = new LocationWifiInfo();
        wifi.ssid = "office";
        wifi.level = -50;
        System.out.println(wifi);
    }
}
