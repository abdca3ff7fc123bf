/*
 * Static helpers with no state of their own. They cover toolbar and status-bar setup from a
 * ToolbarConfig and the current theme, and handlers that take an IncomingEvent to store an auth
 * token or fan a named event out to registered trackers. Also here: a depth-first SwitchableScreen
 * search, Material attribute and colour helpers, a binomial routine with the width-sequence
 * counter built on it, and encoding helpers. trackEvent relies on TrackingCenter's lock and
 * tracker lists, and saveAuthToken relies on SharedPrefsHolder.preferences being set.
 */
package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bridge.WebEventHandler;
import app.config.SharedPrefsHolder;
import androidx.appcompat.app.ActionBar;
import app.log.Logger;
import app.theme.Themes;
import com.google.android.material.resources.MaterialAttributes;
import bytes.BytePairs;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import event.IncomingEvent;
import screens.SwitchableScreen;
import java.nio.charset.StandardCharsets;
import toolbar.ToolbarConfig;
import tracking.ReferenceFilter;
import tracking.Tracker;
import tracking.TrackingCenter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewUtils {

    /**
     * Installs toolbar as the support action bar before reading getSupportActionBar, so the
     * branches below configure this toolbar. Navigate shows the up arrow, drawn with iconRes when
     * it is given. Hidden turns the up arrow off, and any other config leaves it unchanged.
     * Whenever a window exists, the status bar takes the current theme's widget background colour.
     */
    public static final void setupToolbar(AppCompatActivity activity, Toolbar toolbar, ToolbarConfig toolbarConfig) {
        activity.getDelegate().setSupportActionBar(toolbar);
        if (toolbarConfig instanceof ToolbarConfig.Navigate) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                Integer num = ((ToolbarConfig.Navigate) toolbarConfig).iconRes;
                if (num != null) {
                    supportActionBar.setHomeAsUpIndicator(num.intValue());
                } else {
                    // Without a custom icon the default up indicator stays, and only its content
                    // description is set to null.
                    supportActionBar.setHomeActionContentDescription(null);
                }
            }
        } else if (toolbarConfig instanceof ToolbarConfig.Hidden) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        Window window = activity.getWindow();
        if (window != null) {
            Themes themes = Themes.INSTANCE;
            window.setStatusBarColor((int) Themes.current.widgetThemeColor.background);
        }
    }

    /**
     * Resolves attr against the view's context theme, passing the view's class name for the error
     * raised when the attribute is missing.
     */
    public static int resolveStyleAttribute(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    /**
     * Flushes pending cookies to storage before anything else. The token comes from event.json
     * when that is present, otherwise from event.params. A missing or non-String token is ignored,
     * and so is a null preferences holder. Returns true in every case, even when nothing was
     * saved.
     */
    public static final boolean saveAuthToken(WebEventHandler handler, IncomingEvent event) {
        CookieManager.getInstance().flush();
        JSONObject json = event.json;
        Object opt = json != null ? json.opt("token") : event.params.get("token");
        String authToken = opt instanceof String ? (String) opt : null;
        if (authToken != null) {
            SharedPreferences preferences = SharedPrefsHolder.preferences;
            if (preferences != null) {
                preferences.edit().putString("AUTH_TOKEN", authToken).apply();
            }
        }
        return true;
    }

    /**
     * Returns false only when name is missing, not a String or empty. A missing or non-object
     * params value becomes an empty map. Retained trackers run first, then each weakly held
     * tracker still alive, all while holding TrackingCenter.lock. Cleared references are removed
     * before the lock is released.
     */
    public static final boolean trackEvent(WebEventHandler handler, IncomingEvent event) throws JSONException {
        JSONObject json = event.json;
        Object opt = json != null ? json.opt("name") : event.params.get("name");
        String str = opt instanceof String ? (String) opt : null;
        if (str == null) {
            str = "";
        }
        if (str.length() == 0) {
            return false;
        }
        JSONObject eventJson = event.json;
        Object paramsValue = eventJson != null ? eventJson.opt("params") : event.params.get("params");
        JSONObject jSONObject = paramsValue instanceof JSONObject ? (JSONObject) paramsValue : null;
        Map<String, Object> jsonToMap = jSONObject == null ? null : jsonToMap(jSONObject);
        if (jsonToMap == null) {
            jsonToMap = MapsKt.emptyMap();
        }
        TrackingCenter center = TrackingCenter.INSTANCE;
        ReentrantLock lock = TrackingCenter.lock;
        lock.lock();
        try {
            Logger.log("AppTrackingCenter", "trackEvent(): invoke retained trackers.", null, false, 12);
            for (Tracker tracker : TrackingCenter.retainedTrackers) {
                tracker.track(str, jsonToMap);
            }
            Logger.log("AppTrackingCenter", "trackEvent(): invoke unretained trackers.", null, false, 12);
            for (WeakReference<Tracker> reference : TrackingCenter.unretainedTrackers) {
                Tracker tracker = reference.get();
                if (tracker == null) {
                    continue;
                }
                tracker.track(str, jsonToMap);
            }
            // Drop references whose trackers have been collected
            CollectionsKt.removeAll(TrackingCenter.unretainedTrackers, ReferenceFilter.INSTANCE);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Scales the overlay's alpha by ratio, then composites the scaled overlay over color. An
     * opaque overlay (alpha 255) with ratio 0.5 gets alpha Math.round(127.5) = 128.
     */
    public static int blendColorAlpha(int color, int overlay, float ratio) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * ratio)), color);
    }

    // Binomial coefficient "n choose k", interleaving divisions to keep intermediate values small.
    public static int combinations(int n, int k) {
        // Multiplies n down to larger + 1 while dividing by 1..smaller along the way; using the
        // larger of k and n - k needs fewer factors. For n = 5, k = 2: smaller = 2, larger = 3,
        // and steps 5/1 = 5 and 20/2 = 10 give 10. Each division is exact because i consecutive
        // integers are divisible by i!. Intermediate products use int arithmetic and wrap if they
        // leave its range.
        int smaller = n - k;
        int larger = k;
        if (smaller > larger) {
            int swap = smaller;
            smaller = larger;
            larger = swap;
        }
        int result = 1;
        int divisor = 1;
        for (; n > larger; n--) {
            result *= n;
            if (divisor <= smaller) {
                result /= divisor;
                divisor++;
            }
        }
        for (; divisor <= smaller; divisor++) {
            result /= divisor;
        }
        return result;
    }

    /**
     * Looks at this manager's own fragments first, and only then searches each fragment's children
     * depth-first. Returns null when no SwitchableScreen is found.
     */
    public static final SwitchableScreen findFragment(WebEventHandler handler, FragmentManager fragmentManager) {
        SwitchableScreen found;
        Object obj;
        List<Fragment> fragments = fragmentManager.getFragments();
        Iterable iterable = fragments;
        Iterator it = iterable.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((Fragment) obj) instanceof SwitchableScreen) {
                break;
            }
        }
        if (obj instanceof SwitchableScreen) {
            found = (SwitchableScreen) obj;
        } else {
            found = null;
        }
        if (found == null) {
            Iterator childIterator = iterable.iterator();
            while (childIterator.hasNext()) {
                FragmentManager childManager = ((Fragment) childIterator.next()).getChildFragmentManager();
                SwitchableScreen childFound = findFragment(handler, childManager);
                if (childFound != null) {
                    found = childFound;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The first byte is fixed at 100. The second keeps only the low 8 bits of hash, so 300 gives
     * 44.
     */
    public static byte[] toBytePair(int hash) {
        return new byte[]{(byte) 100, (byte) hash};
    }

    /**
     * Returns a new two-byte array from the BytePairs constants on each call.
     */
    public static byte[] defaultBytePair() {
        return new byte[]{BytePairs.FIRST, BytePairs.SECOND};
    }

    /**
     * Returns the raw data of the resolved TypedValue, or defaultValue when resolve returns null.
     */
    public static int getAttrValueOr(Context context, int attr, int defaultValue) {
        TypedValue findAttr = MaterialAttributes.resolve(context, attr);
        return findAttr != null ? findAttr.data : defaultValue;
    }

    /**
     * Walks every element except the last and every candidate size from 1 up to one below its
     * width. For each, it adds combinations(rest - 1, count - 2), the splits of the remaining
     * total among the elements from there on, then takes off splits that break the limits.
     * Example: widths {2,1}, maxWidth 8, noNarrow false gives remaining = 3. One step has rest = 2
     * and count = 2 and adds combinations(1, 0) = 1, so the result is 1.
     */
    public static int countSequences(int[] widths, int maxWidth, boolean noNarrow) {
        int remaining = 0;
        for (int width : widths) {
            remaining += width;
        }
        int length = widths.length;
        int last = length - 1;
        int value = 0;
        int narrowMask = 0;
        for (int index = 0; index < last; index++) {
            int bit = 1 << index;
            narrowMask |= bit;
            int element = 1;
            for (; element < widths[index]; element++) {
                int rest = remaining - element;
                int count = length - index;
                int choose = count - 2;
                int combos = combinations(rest - 1, choose);
                // narrowMask is zero only from an element's second step on, and only if every
                // earlier width was above 1. Only then are the splits counted by combinations(rest
                // - count, choose) removed, and only when rest leaves room for them.
                if (noNarrow && narrowMask == 0) {
                    int minimum = count - 1;
                    if (rest - minimum >= minimum) {
                        combos -= combinations(rest - count, choose);
                    }
                }
                // With more than two elements left, subtracts the splits in which any one of the
                // remaining last - index elements exceeds maxWidth. With exactly two left there is
                // one split, and it is dropped when rest exceeds maxWidth.
                if (count - 1 > 1) {
                    int sum = 0;
                    for (int largest = rest - choose; largest > maxWidth; largest--) {
                        sum += combinations(rest - largest - 1, count - 3);
                    }
                    combos -= (last - index) * sum;
                } else if (rest > maxWidth) {
                    combos--;
                }
                value += combos;
                narrowMask &= ~bit;
            }
            // element now equals widths[index], or 1 when that width is below 1, and is taken off
            // the running total.
            remaining -= element;
        }
        return value;
    }

    /**
     * Returns the first direct child TextView whose text matches charSequence under
     * TextUtils.equals, where two nulls count as equal. Nested views are not searched, and the
     * result is null when nothing matches.
     */
    public static TextView findToolbarTextView(Toolbar toolbar, CharSequence charSequence) {
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View childAt = toolbar.getChildAt(index);
            if ((childAt instanceof TextView) && TextUtils.equals(((TextView) childAt).getText(), charSequence)) {
                return (TextView) childAt;
            }
        }
        return null;
    }

    /**
     * URLEncoder produces form encoding, so "a b&c" becomes "a+b%26c". On
     * UnsupportedEncodingException the input is returned unchanged.
     */
    public static final String urlEncode(String str) {
        try {
            String encode = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
            return encode;
        } catch (UnsupportedEncodingException ignored) {
            return str;
        }
    }

    /**
     * An empty object yields MapsKt's empty map. Otherwise a LinkedHashMap keeps keys in the order
     * json.keys() returns them. Values are stored as json.get returns them, so nested JSONObject,
     * JSONArray and JSONObject.NULL values are not converted.
     */
    public static final Map<String, Object> jsonToMap(JSONObject json) {
        try {
            if (json.length() == 0) {
                return MapsKt.emptyMap();
            }
            Map<String, Object> linkedHashMap = new LinkedHashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object obj = json.get(key);
                linkedHashMap.put(key, obj);
            }
            return linkedHashMap;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and so never fails at runtime. At throw rethrow(e), T is
        // inferred as RuntimeException, so jsonToMap need not declare JSONException.
        throw (T) thrown;
    }
}
