/*
 * Supplies a single AppEventReceiver as the rule list for a page coordinator, with a fresh
 * receiver name on each call.
 */
package app.device;

import app.config.RuleSource;
import app.event.AppEventReceiver;
import app.bridge.ActionListener;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.coordinator.PageCoordinator;

import java.util.List;
import java.util.UUID;

public final class EventReceiverProvider implements RuleSource
{
    @Override
    public List<ActionListener> loadRules(PageCoordinator pc)
    {
        String instanceId;

        // The id joins this provider's identity hash in hex with a random UUID, e.g.
        // "1a2b3c#<uuid>", so repeated calls get distinct names.
        instanceId = Integer.toHexString(System.identityHashCode(this)) + '#' + UUID.randomUUID();
        return CollectionsKt.listOf(new AppEventReceiver(pc, Intrinsics.stringPlus("app_event_receiver_", instanceId)));
    }
}
