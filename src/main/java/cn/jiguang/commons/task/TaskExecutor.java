/*
 * Runs background work on one shared daemon thread. Tasks go either straight into the queue or
 * after a delay. With a single worker, queued tasks run one at a time in the order they were
 * submitted, and the tests rely on that to wait for earlier work.
 */
package cn.jiguang.commons.task;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务线程：立即或延迟执行任务
 */
public class TaskExecutor {

    public enum TaskType {
        DEVICE_INFO
    }

    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * A single daemon thread named "JCommon-task". Being a daemon, it does not keep the JVM alive,
     * and having one thread keeps the tasks in order.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "JCommon-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * @return 任务被接受返回 true，被拒绝返回 false
     */
    public boolean submit(Runnable task, TaskType type) {
        try {
            executor.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Unlike submit, this does not catch a rejection, so RejectedExecutionException reaches the
     * caller.
     */
    public void schedule(Runnable task, long delay, TimeUnit unit) {
        executor.schedule(task, delay, unit);
    }
}
