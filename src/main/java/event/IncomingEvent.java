package event;

import java.util.Map;

import org.json.JSONObject;

import app.router.RouterConfig;

/**
 * An event composed by the router from a bridge url.
 */
public final class IncomingEvent {
    /** The url without the scheme prefix, e.g. "close/%7B...%7D". */
    public final String path;
    /** The last segment of the path (the path itself when it has none). */
    public final String lastPathComponent;
    /** Parameters taken from the ":name" segments of the matched rule. */
    public final Map<String, Object> params;
    /** The JSON parameter (a ":json..." segment), or null when the rule has none. */
    public final JSONObject json;

    public IncomingEvent(String path, String lastPathComponent, Map<String, Object> params) {
        this.path = path;
        this.lastPathComponent = lastPathComponent;
        this.params = params;
        JSONObject found = null;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey().startsWith(RouterConfig.format) && entry.getValue() instanceof JSONObject) {
                found = (JSONObject) entry.getValue();
                break;
            }
        }
        this.json = found;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IncomingEvent)) {
            return false;
        }
        IncomingEvent event = (IncomingEvent) other;
        return path.equals(event.path) && lastPathComponent.equals(event.lastPathComponent)
                && params.equals(event.params);
    }

    @Override
    public int hashCode() {
        return (path.hashCode() * 31 + lastPathComponent.hashCode()) * 31 + params.hashCode();
    }

    @Override
    public String toString() {
        return "IncomingEvent(path=" + path + ", lastPathComponent=" + lastPathComponent + ", params=" + params + ')';
    }
}
