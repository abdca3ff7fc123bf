/*
 * Maps service ids to LifecycleService instances in insertion order; find returns the service for
 * an id, or null when none is registered.
 */
package app.device;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final public class LifecycleServiceRegistry
{
	final public static LifecycleServiceRegistry INSTANCE = new LifecycleServiceRegistry();

	final public static Map<String, LifecycleService> services = new LinkedHashMap<>();


	public final LifecycleService find(String serviceId)
	{
		LifecycleService service;

		Intrinsics.checkNotNullParameter(serviceId, "serviceId");

		// The lookup locks the INSTANCE monitor, so code that writes the map must hold the same
		// lock for the lookup to see a consistent map.
		synchronized (this)
		{
			service = services.get(serviceId);
		}

		return service;
	}
}
