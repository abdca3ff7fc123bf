/*
 * Creates threads through Executors' default factory and wraps each task in a PriorityRunnable at
 * default priority. Every thread it makes gets the same configured name.
 */
package app.thread;

import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String name) {
        threadName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(new PriorityRunnable(r, Process.THREAD_PRIORITY_DEFAULT));
        thread.setName(threadName);
        return thread;
    }
}
