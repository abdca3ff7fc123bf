/*
 * Defines a parser that turns one JSON object into a config value. It also provides a list helper
 * that applies a per-object function across a JSON array. The default parseList forwards to
 * ConfigListParser, which keeps array order and drops null results.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConfigParser<ResultConfig> {
  public ResultConfig parse(JSONObject json) throws JSONException;

  /**
   * Parses each object of jsonConfigs with parser, dropping the nulls; see ConfigListParser.
   */
  public default <Configuration> List<Configuration> parseList(JSONArray jsonConfigs,
      kotlin.jvm.functions.Function1<? super JSONObject, ? extends Configuration> parser) throws JSONException {
    return ConfigListParser.parseList(this, jsonConfigs, parser);
  }

  public static final class ConfigListParser {
    public static <ResultConfig, Configuration> List<Configuration> parseList(
        JsonConfigParser<ResultConfig> configParser, 
        JSONArray jsonConfigs,
        kotlin.jvm.functions.Function1<? super JSONObject, ? extends Configuration> parser) throws JSONException {
      Intrinsics.checkNotNullParameter(jsonConfigs, "jsonConfigs");
      Intrinsics.checkNotNullParameter(parser, "parser");

      ArrayList<Configuration> configs = new ArrayList<>();
  
      // Walks indices 0 to length minus 1, so an empty array yields an empty list.
      Iterator<?> iterator = kotlin.ranges.RangesKt.until(0, jsonConfigs.length()).iterator();
      while (iterator.hasNext()) {
        final Integer i = (Integer) iterator.next();
  
        // Throws JSONException when an element is not an object, which aborts the whole list
        // rather than skipping that element.
        final JSONObject json_config = jsonConfigs.getJSONObject(i);
        final Configuration config = json_config != null ? parser.invoke(json_config) : null;
  
        // Example: parser results a, null, b give the list [a, b].
        if (config != null) {
          configs.add(config);
        }
      }
  
      return configs;
    }
  }
}
