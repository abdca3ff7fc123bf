package app.device;

import java.util.LinkedHashMap;
import java.util.Map;

final public class ComponentFactoryRegistry
{
	final public static ComponentFactoryRegistry INSTANCE = new ComponentFactoryRegistry();

	/**
	 * Factories keyed by string id. LinkedHashMap keeps registration order.
	 */
	final public static Map<String, ComponentFactory> factories = new LinkedHashMap<>();
}
