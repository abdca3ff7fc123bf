/*
 * Kotlin function object that turns one category JSON object into a UICategory by calling back
 * into the WebAppConfigParser passed at construction. invoke reads the url, the images, the image
 * size, the title size and colors, the decoration and the page target. It returns null when the
 * url is missing or empty, or when parsing throws JSONException.
 */
package app.config;

import android.util.Size;

import app.navigation.config.DecorationPosition;
import app.navigation.config.NavigationTargetParameter;
import app.navigation.config.RawNavigationTargetParam;
import app.navigation.config.UICategory;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryParser extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
    /**
     * Arity 1 with the parser as bound receiver; invoke reads it back from this.receiver, so the
     * parser given here does all the parsing.
     */
    public CategoryParser(WebAppConfigParser webAppConfigParser) {
        super(1, webAppConfigParser, WebAppConfigParser.class, "parseCategory", "parseCategory(Lorg/json/JSONObject;)Ljp/alverex/android/espwebappbase/data/uiconfig/UICategory;", 0);
    }

    @Override
    public Object invoke(Object p0) {
        JSONObject jSONObject = (JSONObject) p0;
        Intrinsics.checkNotNullParameter(jSONObject, "p0");
        WebAppConfigParser webAppConfigParser = (WebAppConfigParser) this.receiver;
        Objects.requireNonNull(webAppConfigParser);
        UICategory uICategory = null;
        try {
            String url = jSONObject.optString("url");
            // optString returns an empty string for a missing key, so a category without url
            // yields null instead of a UICategory.
            if (url.length() != 0) {
                String image = jSONObject.optString("image");
                String selectedImage = jSONObject.optString("selected-image");
                String optString = jSONObject.optString("image-size");
                Intrinsics.checkNotNullExpressionValue(optString, "jsonConfig.optString(\"image-size\")");
                // A missing image-size reaches parseSize as an empty string, with a Size of -2 by
                // -2 passed as the second argument.
                Size size = webAppConfigParser.parseSize(optString, new Size(-2, -2));
                // optDouble falls back to 12.0 when the key is absent or not a number; the value
                // is narrowed to float for UICategory.
                double optDouble = jSONObject.optDouble("title-size", 12.0d);
                Integer num = null;
                // Each color is parsed only when its key exists, so an absent key stays null
                // rather than becoming a parsed empty string.
                Integer parseColor = jSONObject.has("title-color") ? webAppConfigParser.parseColor(jSONObject.optString("title-color", "")) : null;
                if (jSONObject.has("selected-title-color")) {
                    num = webAppConfigParser.parseColor(jSONObject.optString("selected-title-color", ""));
                }
                DecorationPosition decoration = webAppConfigParser.parseDecoration(jSONObject);
                // The page target is parsed with null as the second argument and built into the
                // final parameter below.
                RawNavigationTargetParam parsePage = webAppConfigParser.parsePage(jSONObject, null);
                Intrinsics.checkNotNullExpressionValue(image, "image");
                Intrinsics.checkNotNullExpressionValue(selectedImage, "selectedImage");
                NavigationTargetParameter build = parsePage.build();
                uICategory = new UICategory(url, image, selectedImage, size, (float) optDouble, parseColor, num, decoration, build);
            }
        } catch (JSONException unused) {
        }
        // Null here covers both the empty-url case and any JSONException swallowed above.
        return uICategory;
    }
}
