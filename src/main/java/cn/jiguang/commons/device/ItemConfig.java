/*
 * Immutable settings for one type: a storage mode read by StoragePolicy and a duration in
 * milliseconds read by TopicManager as the collection interval.
 */
package cn.jiguang.commons.device;

/**
 * 类型配置：存储方式与过期时间（小于 0 时用默认过期时间）
 */
public class ItemConfig {

    private final int mode;
    private final long expireMillis;

    public ItemConfig(int mode, long expireMillis) {
        this.mode = mode;
        this.expireMillis = expireMillis;
    }

    public int getMode() {
        return mode;
    }

    public long getExpireMillis() {
        return expireMillis;
    }
}
