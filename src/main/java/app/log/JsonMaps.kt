package app.log

import app.measurement.ViewUtils
import org.json.JSONObject

/**
 * This object's entries as a map, in the object's order, with nested objects turned into maps as
 * well (so an error reply's "params" object reads as a map).
 */
internal fun JSONObject.toMap(): Map<String, Any?> =
    ViewUtils.jsonToMap(this).mapValues { (_, value) -> if (value is JSONObject) value.toMap() else value }
