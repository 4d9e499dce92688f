package cn.jiguang.commons.config;

import cn.jiguang.commons.device.ItemConfig;

/**
 * 存储方式：0、1 内存 + SP；2 文件（列表类型 1100/1110 为列表缓存）；3、4 仅内存
 */
public class StoragePolicy {

    /**
     * A configured item always wins. Without one, types 1100 and 1110 fall back to mode 2 and
     * every other type to mode 0. For example, unconfigured 1001 gives 0 and unconfigured 1100
     * gives 2.
     */
    public static int getMode(int type) {
        ItemConfig item = ConfigManager.getInstance().getItem(type);
        if (item != null) {
            return item.getMode();
        }
        return type == 1100 || type == 1110 ? 2 : 0;
    }
}
