package com.cyvelia.videosubtitle.customVideoViews;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs trim work off the main thread.
 */
public final class BackgroundExecutor {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    private BackgroundExecutor() {
    }

    /** Runs the task now, or after its delay in milliseconds. */
    public static void execute(TrimTask task) {
        if (task.delay > 0) {
            EXECUTOR.schedule(task, task.delay, TimeUnit.MILLISECONDS);
        } else {
            EXECUTOR.execute(task);
        }
    }

    /**
     * A unit of background work, named by id and serial.
     */
    public abstract static class TrimTask implements Runnable {
        final String id;
        final long delay;
        final String serial;

        public TrimTask(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        @Override
        public void run() {
            runTask();
        }

        public abstract void runTask();
    }
}
