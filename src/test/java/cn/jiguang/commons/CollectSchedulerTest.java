/*
 * Checks that each CollectScheduler entry point reaches the matching callback and that a
 * configured interval delays collection. Callbacks arrive on the background thread, so Probe puts
 * them in a blocking queue, and the test waits for them with a timed poll.
 */
package cn.jiguang.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jiguang.commons.collect.CollectScheduler;
import cn.jiguang.commons.config.ConfigManager;
import cn.jiguang.commons.device.ItemConfig;
import cn.jiguang.commons.task.TaskExecutor.TaskType;
import cn.jiguang.commons.topic.TopicManager;
import cn.jiguang.commons.util.SpStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CollectSchedulerTest {

    static class Probe extends CollectScheduler {
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        /**
         * The tag also picks the topic id and the last report time, so each test uses its own tag
         * to keep their timing apart.
         */
        private final String tag;

        Probe(String tag) {
            this.tag = tag;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public void onCollect(boolean isAsync) {
            calls.add("collect:" + isAsync);
        }

        @Override
        public void onCollected(boolean isAsync, JSONObject data) {
            calls.add("collected:" + isAsync + ":" + data);
        }
    }

    @Before
    public void giveContext() {
        SpStore.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachCallReachesItsCallback() throws Exception {
        // "probe-now" has no config, so TopicManager.getDelay returns 0 and the callback is due at
        // once.
        Probe probe = new Probe("probe-now");
        // collect gives onCollect(false), collectWithTime gives onCollect(true), and
        // collectWithData gives onCollected(true, data) with the same JSON.
        probe.collect(TaskType.DEVICE_INFO);
        assertEquals("collect:false", probe.calls.poll(5, TimeUnit.SECONDS));
        probe.collectWithTime(TaskType.DEVICE_INFO);
        assertEquals("collect:true", probe.calls.poll(5, TimeUnit.SECONDS));
        probe.collectWithData(TaskType.DEVICE_INFO, new JSONObject().put("k", 1));
        assertEquals("collected:true:{\"k\":1}", probe.calls.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void configuredIntervalDelaysCollectionAfterRecentReport() throws Exception {
        Probe probe = new Probe("probe-later");
        // The config must be stored under the tag's topic id, which is its hashCode, for getDelay
        // to find the 800 ms interval.
        ConfigManager.getInstance().setItem(TopicManager.getInstance().getTopicId("probe-later"), new ItemConfig(0, 800));
        // Marks a report just now, so about 800 ms of the interval are still left.
        CollectScheduler.setLastReportTime("probe-later");

        long start = System.currentTimeMillis();
        probe.collect(TaskType.DEVICE_INFO);
        // Nothing may arrive in the first 300 ms. The total of at least 700 ms leaves 100 ms of
        // slack for timer jitter against the 800 ms interval.
        assertNull(probe.calls.poll(300, TimeUnit.MILLISECONDS));
        assertEquals("collect:false", probe.calls.poll(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start >= 700);
    }
}
