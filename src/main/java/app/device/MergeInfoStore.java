/*
 * Accumulates JSON info per PrinterType in insertion order. The first object for a type is stored
 * as given, and each later object's keys are copied into it, overwriting existing ones; e.g. {a:1}
 * then {a:2,b:3} leaves {a:2,b:3}.
 */
package app.device;

import app.auth.PrinterType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MergeInfoStore
{
	public final static MergeInfoStore INSTANCE = new MergeInfoStore();

	public static Map<PrinterType, JSONObject> infoByKey = new LinkedHashMap<>();


	public synchronized void mergeInfo(JSONObject jsonObject, PrinterType printerType) throws JSONException
	{
		JSONObject parsedJson;

		parsedJson = infoByKey.get(printerType);

		// The first object is stored by reference, so later merges also change the caller's
		// object. Every merge is synchronized on INSTANCE.
		if (parsedJson == null)
			infoByKey.put(printerType, jsonObject);
		else
		{
			Iterator<String> i;
			String key;

			i = jsonObject.keys();

			while (i.hasNext())
			{
				key = i.next();
				infoByKey.get(printerType).put(key, jsonObject.get(key));
			}
		}
	}
}
