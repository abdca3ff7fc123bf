/*
 * Schedules transport events asynchronously. schedule wraps the event, its transport context and
 * its callback in a DispatchTask, hands the task to the executor, and returns at once. The backend
 * registry, work scheduler, event store and synchronization guard are held as public final fields.
 * Each task is given this scheduler, so it can reach all of them.
 */
package app.dispatch;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Dispatcher 的默认实现，在执行器上调度事件。
 */
public class DefaultScheduler implements Dispatcher {

    /**
     * The logger is named after TransportRuntime's class, not after DefaultScheduler.
     */
    public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

    /**
     * Runs every DispatchTask, so its threading decides where and in what order events are
     * processed.
     */
    public final Executor executor;
    public final BackendRegistry backends;
    public final WorkScheduler workScheduler;
    public final EventStore eventStore;
    public final SynchronizationGuard guard;

    /**
     * Stores the five collaborators as given, without null checks. A null executor only fails
     * later, when schedule calls execute on it.
     */
    public DefaultScheduler(
            Executor executor,
            BackendRegistry backends,
            WorkScheduler workScheduler,
            EventStore eventStore,
            SynchronizationGuard guard) {
        this.executor = executor;
        this.backends = backends;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    /**
     * 在执行器上提交一个调度该事件的后台任务。
     */
    @Override
    public void schedule(
            TransportContext transportContext,
            EventInternal event,
            TransportScheduleCallback listener) {
        // This returns at once. Lookup, encoding and sending all run later on the executor, and
        // errors there are only logged.
        executor.execute(new DispatchTask(this, transportContext, listener, event));
    }

}
