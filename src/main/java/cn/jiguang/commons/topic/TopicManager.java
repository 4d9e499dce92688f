/*
 * Maps a collection tag to a topic id and works out how long to wait before the next collection.
 * It does this by combining the last report time with the interval held in the ItemConfig under
 * that id. Because the id is the tag's hashCode, a config for a topic must be stored under
 * getTopicId(tag).
 */
package cn.jiguang.commons.topic;

import cn.jiguang.commons.collect.CollectScheduler;
import cn.jiguang.commons.config.ConfigManager;
import cn.jiguang.commons.device.ItemConfig;

/**
 * 采集主题：按 tag 取主题 id、上次时间与剩余延迟
 */
public class TopicManager {

    private static final TopicManager instance = new TopicManager();

    public static TopicManager getInstance() {
        return instance;
    }

    /**
     * The same tag always gives the same id. Two different tags can collide and then share one
     * config.
     */
    public int getTopicId(String tag) {
        return tag.hashCode();
    }

    public long getLastTime(String tag) {
        return CollectScheduler.getLastReportTime(tag);
    }

    /**
     * 主题间隔（配置项的过期时间）自 lastTime 起剩余的时间，未配置或已过返回 0
     */
    public long getDelay(String tag, int id, long lastTime) {
        ItemConfig item = ConfigManager.getInstance().getItem(id);
        if (item == null) {
            return 0;
        }
        // Example: lastTime 10000, expire 800 and now 10300 give 10800 - 10300 = 500 ms. Once the
        // interval has passed, the result is clamped to 0 rather than going negative.
        return Math.max(0, lastTime + item.getExpireMillis() - System.currentTimeMillis());
    }
}
