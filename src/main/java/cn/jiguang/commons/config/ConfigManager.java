/*
 * A process-wide registry of ItemConfig per integer type. StoragePolicy reads it to pick a storage
 * mode, and TopicManager reads it to get a collection interval. Entries can be set from any thread
 * at any time, and a lookup sees the latest one.
 */
package cn.jiguang.commons.config;

import cn.jiguang.commons.device.ItemConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 各类型的配置项
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    /**
     * ConcurrentHashMap allows reads and writes from several threads without locking. It does not
     * accept null, so setItem(type, null) throws.
     */
    private final ConcurrentHashMap<Integer, ItemConfig> items = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * @return 该类型的配置项，未配置返回 null
     */
    public ItemConfig getItem(int type) {
        return items.get(type);
    }

    public void setItem(int type, ItemConfig item) {
        items.put(type, item);
    }
}
