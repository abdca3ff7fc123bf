/*
 * Decides whether one compiled rule matches a URL split into segments and, if so, extracts its
 * parameters. route builds one matcher per uncached path, maps it over the rules list and takes
 * the first non-null result. A match needs the same number of segments as elements, and each
 * literal element must equal its raw segment. Each JSON-typed parameter segment must also parse as
 * a JSON object.
 */
package app.router;

import app.functional.Callback;
import app.lazy.ActionPair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import util.UrlUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlSegmentMatcher extends Lambda implements Callback {
    /**
     * Raw path segments from splitting on '/', in order; literal elements are compared against
     * these without unescaping.
     */
    public final List<String> segments;

    public UrlSegmentMatcher(List<String> segments) {
        super(1);
        this.segments = segments;
    }

    @Override
    public Object invoke(Object obj) {
        ActionPair actionPair;
        UrlEventMeta meta = (UrlEventMeta) obj;
        Intrinsics.checkNotNullParameter(meta, "meta");
        URLRouter router = URLRouter.INSTANCE;
        List<UrlElement> elements = meta.elements;
        List<String> segments = this.segments;
        int elementCount = elements.size();
        int segmentCount = segments.size();
        Map params = null;
        // Different counts reject the rule outright, so user/:id fails against user/42/edit.
        if (elementCount == segmentCount) {
            Map collected = new LinkedHashMap<>();
            boolean result = true;
            for (int index = 0; index < segmentCount; index++) {
                UrlElement urlElement = elements.get(index);
                if (urlElement.isParameter) {
                    String unescapedSegment = UrlUtils.unescape(segments.get(index));
                    // A parameter whose name starts with RouterConfig.format, case-sensitively,
                    // must hold a JSON object, stored under the full name: jsonArgs with segment
                    // {"k":1} stores a JSONObject. Other parameters store the unescaped text, and
                    // a repeated name keeps the later value.
                    if (StringsKt.startsWith(urlElement.value, RouterConfig.format, false)) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(unescapedSegment);
                        } catch (JSONException e) {
                            // not valid JSON; the segment is rejected below
                        }
                        String name = urlElement.value;
                        if (json != null) {
                            collected.put(name, json);
                        } else {
                            result = false;
                            break;
                        }
                    } else {
                        collected.put(urlElement.value, unescapedSegment);
                    }
                } else if (!Intrinsics.areEqual(urlElement.value, segments.get(index))) {
                    result = false;
                    break;
                }
            }
            // A rule with no parameters that matches yields an empty map, which still counts as a
            // match.
            if (result) {
                params = collected;
            }
        }
        if (params != null) {
            actionPair = new ActionPair<>(params, meta.dispatchingScope);
        } else {
            actionPair = null;
        }
        return actionPair;
    }
}
