/*
 * Runs a deferred check against a ServiceClient, chosen by kind. Kind 0 calls checkWorkerThread
 * first, then disconnects the client if it is still connected, passing an inactivity message to
 * host.e().n.a. Any other kind only passes a message about long-queued tasks to host.e().i.a. The
 * wrapped ClickListener goes to the DebouncedClickListener base.
 */
package app.measurement;

public final class ServiceCheckTask extends DebouncedClickListener {
    public final ServiceClient client;
    public final int kind;

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                final ServiceClient client = this.client;
                client.checkWorkerThread();
                if (client.isConnected()) {
                    client.host.e().n.a("Inactivity, disconnecting from the service");
                    client.disconnect();
                    return;
                }
                return;
            default:
                this.client.host.e().i.a("Tasks have been queued for a long time");
                return;
        }
    }

    public ServiceCheckTask(ServiceClient client, ClickListener runnable, int kind) {
        super(runnable);
        this.kind = kind;
        this.client = client;
    }
}
