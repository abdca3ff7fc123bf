package app.dispatch;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import s1.f_2;
import s1.i_2;
import s1.k_2;
import s1.n_2;

import t1.d_2;

import w1.l_2;

import x1.c_2;

import y1.b_2;

/**
 * Dispatcher 的默认实现，在执行器上调度事件。
 */
public class Scheduler implements Dispatcher {

    /**
     * The logger is named after n_2's class, not after Scheduler.
     */
    public static final Logger LOGGER = Logger.getLogger(n_2.class.getName());

    public final Executor executor;
    public final d_2 backends;
    public final l_2 clock;
    public final c_2 eventStore;
    public final b_2 eventSender;

    public Scheduler(
            Executor executor,
            d_2 backends,
            l_2 clock,
            c_2 eventStore,
            b_2 eventSender) {
        this.executor = executor;
        this.backends = backends;
        this.clock = clock;
        this.eventStore = eventStore;
        this.eventSender = eventSender;
    }

    /**
     * 在执行器上提交一个调度该事件的后台任务。
     */
    @Override
    public void schedule(
            i_2 itemEntry,
            f_2 event,
            k_2 listener) {
        // This returns at once. Lookup, encoding and sending all run later on the executor, and
        // errors there are only logged.
        executor.execute(new DispatchTask(this, itemEntry, listener, event));
    }

}
