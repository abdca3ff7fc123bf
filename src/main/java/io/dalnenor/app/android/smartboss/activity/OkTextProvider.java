/*
 * Yields the localized OK label on each call by reading the shared Resources held in
 * ResourcesHolder, so the text follows the resources current at call time rather than at
 * construction.
 */
package io.dalnenor.app.android.smartboss.activity;

import android.content.res.Resources;

import app.config.ResourcesHolder;

import app.dialog.ResourceUtils;

import io.oneqr.app.android.starpayorderboss.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OkTextProvider extends Lambda<String> implements Function0<String> {

    public static final OkTextProvider INSTANCE = new OkTextProvider();

    @Override
    public String invoke() {
        Resources resources = ResourcesHolder.resources;
        // Fails fast with IllegalStateException when called before ResourcesHolder has been given
        // resources.
        if (resources == null) {
            throw new IllegalStateException("Not inited yet.");
        }
        return ResourceUtils.getRequiredString(
                resources,
                R.string.generic_text_ok,
                "resources!!.getString(id)");
    }

    public OkTextProvider() {
        super(0);
    }
}
