/*
 * Base for collectors: a subclass supplies a tag and the collection logic, and the collect methods
 * wrap a call to onCollect, or to onCollected when data is given, in a task that runs now or after
 * a TopicManager delay on the TaskExecutor queue of the given type. It also stores per-tag
 * timestamps in the SP store; the biz and report helpers use the tag itself as the key, so both
 * read and write one value per tag.
 */
package cn.jiguang.commons.collect;

import androidx.concurrent.futures.a_2;

import cn.jiguang.commons.log.Logger;
import cn.jiguang.commons.task.TaskExecutor;
import cn.jiguang.commons.topic.TopicManager;
import cn.jiguang.commons.util.SpStore;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 数据采集调度器
 *
 * <p>按 tag 计算延迟后，将采集任务提交到任务线程执行；并提供按 tag 记录、读取时间的方法。</p>
 */
public abstract class CollectScheduler {

    /**
     * 获取采集任务的 tag
     *
     * @return 标识名称
     */
    public abstract String getTag();

    /**
     * 获取上一次业务触发时间
     *
     * @param tag 标识名称
     * @return 时间戳，不存在或出错返回 0
     */
    public static long getLastBizTime(String tag) {
        try {
            // tag + "" turns a null tag into the key "null"; a missing key or any exception yields
            // 0.
            return SpStore.getInstance().getLong(tag + "", 0L);
        } catch (Exception e) {
            a_2.t(e, new StringBuilder("get last biz time failed: "), "JCommon");
            return 0;
        }
    }

    /**
     * 获取上一次上报时间
     *
     * @param tag 标识名称
     * @return 时间戳，不存在或出错返回 0
     */
    public static long getLastReportTime(String tag) {
        try {
            // Reads the same key as getLastBizTime, so recordBizTime and setLastReportTime
            // overwrite each other's value.
            return SpStore.getInstance().getLong(tag + "", 0L);
        } catch (Exception e) {
            a_2.t(e, new StringBuilder("get last report time failed: "), "JCommon");
            return 0;
        }
    }

    /**
     * 设置上一次上报时间
     *
     * @param tag 标识名称
     */
    public static void setLastReportTime(String tag) {
        try {
            SpStore.getInstance().putLong(tag + "", System.currentTimeMillis());
        } catch (Exception e) {
            a_2.t(e, new StringBuilder("set last report time failed: "), "JCommon");
        }
    }

    /**
     * 记录业务触发时间
     *
     * @param tag 标识名称
     */
    public void recordBizTime(String tag) {
        try {
            SpStore.getInstance().putLong(tag + "", System.currentTimeMillis());
        } catch (Exception e) {
            a_2.t(e, new StringBuilder("record biz time failed: "), "JCommon");
        }
    }

    /**
     * 未传入数据时，由采集任务调用，子类实现具体采集逻辑
     *
     * @param isAsync 调度时传入的标志
     */
    public abstract void onCollect(boolean isAsync);

    /**
     * 传入数据时，由采集任务调用
     *
     * @param isAsync 调度时传入的标志
     * @param data 调度时传入的数据
     */
    public void onCollected(boolean isAsync, JSONObject data) {
        // 默认无操作
    }

    /**
     * 创建采集任务 Runnable
     */
    private Runnable createCollectTask(final String tag, final boolean isAsync, final JSONObject data) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The topic id is looked up only for the debug log.
                    int topicId = TopicManager.getInstance().getTopicId(tag);
                    Logger.debug("TopicManager", tag + "" + topicId);

                    // 如果没有传入数据，则执行 onCollect
                    if (data == null) {
                        onCollect(isAsync);
                    } else {
                        // 有数据时回调 onCollected
                        onCollected(isAsync, data);
                    }
                } catch (Exception e) {
                    // Errors from the subclass callbacks are logged and swallowed, so they never
                    // propagate to the executor.
                    Logger.error("JCommon", "collect task failed, tag:" + tag + ", err:" + e.getMessage());
                }
            }
        };
    }

    /**
     * 调度采集任务，标志为 true，不带数据
     *
     * @param type 任务类型
     */
    public void collectWithTime(TaskExecutor.TaskType type) {
        scheduleCollect(type, true, null);
    }

    /**
     * 调度采集任务，标志为 false，不带数据
     *
     * @param type 任务类型
     */
    public void collect(TaskExecutor.TaskType type) {
        scheduleCollect(type, false, null);
    }

    /**
     * 调度采集任务，标志为 true，带数据
     *
     * @param type 任务类型
     * @param data 传给 onCollected 的数据
     */
    public void collectWithData(TaskExecutor.TaskType type, JSONObject data) {
        scheduleCollect(type, true, data);
    }

    /**
     * 调度采集任务
     *
     * @param type 任务类型
     * @param isAsync 传给回调的标志
     * @param data 传给 onCollected 的数据（可为空）
     */
    private void scheduleCollect(TaskExecutor.TaskType type, boolean isAsync, JSONObject data) {
        try {
            // getTag is called at scheduling time, and the task captures that tag for its later
            // run.
            String tag = getTag();
            submitTask(tag, type, createCollectTask(tag, isAsync, data));
        } catch (Exception e) {
            a_2.t(e, new StringBuilder("schedule collect failed, err:"), "JCommon");
        }
    }

    private void submitTask(String tag, final TaskExecutor.TaskType type, final Runnable task) {
        try {
            // The delay comes from TopicManager using the tag, its topic id and its last time;
            // zero or negative submits at once, while e.g. 5000 schedules a wrapper that submits
            // the task to the type's queue after 5 s, so collection still runs on that queue.
            int topicId = TopicManager.getInstance().getTopicId(tag);
            long lastTime = TopicManager.getInstance().getLastTime(tag);

            long delayTime = TopicManager.getInstance().getDelay(tag, topicId, lastTime);

            if (delayTime <= 0) {
                // 立即执行
                TaskExecutor.getInstance().submit(task, type);
                return;
            }

            // 延迟执行
            Runnable scheduledTask = new Runnable() {
                @Override
                public void run() {
                    TaskExecutor.getInstance().submit(task, type);
                }
            };
            // The submit result is ignored in both branches, so a rejected task is not retried.
            TaskExecutor.getInstance().schedule(scheduledTask, delayTime, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            // Any failure, including one inside TopicManager, is logged and nothing is scheduled.
            a_2.t(e, a_2.k("schedule task failed, tag:", tag, ", err:"), "JCommon");
        }
    }
}
