/*
 * Builds an EventConfig from JSON: a callback trigger, a parameter key and a list of route rules.
 * Each rule holds an event string and a dispatch scope. parse turns each entry of the rules array
 * into a RouteRule through RuleParseFunction and the shared list helper, skipping entries the
 * function rejects. A missing, empty or malformed rules array yields an EventConfig with empty
 * strings and no rules.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.EventConfig;
import scopes.DispatchScope;
import events.RouteRule;

public final class UrlEventRuleParser implements JsonConfigParser<EventConfig> {
    public static final UrlEventRuleParser INSTANCE = new UrlEventRuleParser();
  
    public EventConfig parse(final JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        String callbackTrigger;
        String jsonParameterKey;
        EventConfig urlEventConfig;
        try {
            // Throws JSONException when rules is missing or not an array, which leads to the empty
            // fallback below.
            final JSONArray json_rules = json.getJSONArray("rules");

            if (json_rules != null && json_rules.length() > 0) {
                // A missing key gives the empty-string default.
                callbackTrigger = json.optString("callbackTrigger", "");
                jsonParameterKey = json.optString("jsonParameterKey", "");
                ArrayList<RouteRule> rules = new ArrayList<>();
                
                // A non-object entry throws JSONException here, which discards all parsed rules
                // and falls back to the empty config.
                for (Object rule : JsonConfigParser.ConfigListParser.parseList(this, json_rules, new RuleParseFunction(INSTANCE))) {
                  rules.add((RouteRule) rule);
                }
                Intrinsics.checkNotNullExpressionValue(callbackTrigger, "callbackTrigger");
                Intrinsics.checkNotNullExpressionValue(jsonParameterKey, "jsonParameterKey");
                urlEventConfig = new EventConfig(callbackTrigger, jsonParameterKey, rules);
            } else
                urlEventConfig = new EventConfig("", "", CollectionsKt.emptyList());

        } catch (JSONException e) {
            urlEventConfig = new EventConfig("", "", CollectionsKt.emptyList());
        }
        return urlEventConfig;
    }
    
    final class RuleParseFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        @Override
        public Object invoke(Object item) {
            JSONObject ruleJson = (JSONObject) item;
            Intrinsics.checkNotNullParameter(ruleJson, "p0");

            RouteRule rule;
            try {
                // A missing event key yields an empty string rather than an error.
                final String url = ruleJson.optString("event");
                final String dispatchTarget = ruleJson.optString("dispatch_target");
                Intrinsics.checkNotNullExpressionValue(url, "url");

                // Only the exact, case-sensitive string broadcast selects BroadcastScope; anything
                // else, including a missing dispatch_target, selects MultiReceiverScope.
                final DispatchScope dispatchMode = Intrinsics.areEqual(dispatchTarget, "broadcast") ? DispatchScope.BroadcastScope.INSTANCE : 
                    DispatchScope.MultiReceiverScope.INSTANCE;

                rule = new RouteRule(url, dispatchMode);
            }
            catch (IllegalArgumentException ex) {
                // Returning null makes parseList drop this entry while keeping the others.
                rule = null;
            }

            return rule;
        }
      
        /**
         * Builds an arity-1 function bound to the given parser; invoke builds the rule itself
         * without calling back into it.
         */
        public RuleParseFunction(UrlEventRuleParser parser) {
            super(1, parser, UrlEventRuleParser.class, "parseRule",
                    "parseRule(Lorg/json/JSONObject;)Ljp/alverex/android/rufrouter/urlrouter/model/URLEventRule;", 0);
        }
    }
}
