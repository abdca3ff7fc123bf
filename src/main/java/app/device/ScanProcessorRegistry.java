/*
 * Keeps a process-wide registry of scan result processors under string keys.
 */
package app.device;

import java.util.LinkedHashMap;
import java.util.Map;

final public class ScanProcessorRegistry
{
	final public static ScanProcessorRegistry INSTANCE = new ScanProcessorRegistry();

	/**
	 * LinkedHashMap keeps entries in the order they were put in.
	 */
	final public static Map<String, ScanResultProcessor> factories = new LinkedHashMap<>();
}
