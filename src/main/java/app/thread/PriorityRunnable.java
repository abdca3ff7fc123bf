/*
 * Runnable wrapper that sets the running thread's Android priority to THREAD_PRIORITY_DEFAULT and
 * then runs the wrapped task on that thread.
 */
package app.thread;

import android.os.Process;

public final class PriorityRunnable implements Runnable {

    public final Runnable task;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        this.task.run();
    }

}
