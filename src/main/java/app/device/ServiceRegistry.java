/*
 * Maps service ids to ManagedService instances in insertion order; find returns the one for an id,
 * or null when none is registered.
 */
package app.device;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final public class ServiceRegistry
{
	final public static ServiceRegistry INSTANCE = new ServiceRegistry();

	final public static Map<String, ManagedService> services = new LinkedHashMap<>();


	public final ManagedService find(String serviceId)
	{
		ManagedService service;

		Intrinsics.checkNotNullParameter(serviceId, "serviceId");

		// The lookup locks the INSTANCE monitor, so writers to the map must hold it too for a
		// consistent read.
		synchronized (this)
		{
			service = services.get(serviceId);
		}

		return service;
	}
}
