/*
 * Builds the fragment for a new page and navigates to it. A popup transition in the page
 * instruction yields a popup web fragment that gets the instruction as an argument. Otherwise a
 * configured page fragment provider may supply a fragment and tag; if it doesn't, an instruction
 * or multi-tab web fragment is created. The chosen fragment, a tag made from the URL in the ui
 * instruction's JSON, and the transition all go to the activity's navigate.
 */
package app.bridge;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.AppFragmentBase;
import app.base.AppWebViewFragmentBase;
import app.base.InstructionFragment;
import app.base.MultiWebFragment;
import app.base.PopupWebFragment;
import app.config.PageFragmentProvider;
import app.settings.AppSettings;
import app.navigation.config.NavigationInstruction;
import app.navigation.config.NavigationTransitionStyle;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PushFragmentAction extends Lambda implements Function0 {
    public final NavigationInstruction uiInstruction;
    public final NavigationInstruction pageInstruction;
    public final AppActivityBase activity;

    public PushFragmentAction(NavigationInstruction uiInstruction, NavigationInstruction pageInstruction,
            NavigationEventHandler handler, AppActivityBase activity) {
        super(0);
        this.uiInstruction = uiInstruction;
        this.pageInstruction = pageInstruction;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // A missing url yields an empty string, so the tag is then the prefix alone, for example
        // "web_fragment_".
        final String newFgRawUrl = uiInstruction.jsonParams.optString("url", "");
        Pair pair;
        if (pageInstruction.parameter.transition instanceof NavigationTransitionStyle.TransitionPopup) {
            final Fragment popupFragment = new PopupWebFragment();
            final Bundle bundle = new Bundle();
            // Stored with putParcelable under "instruction", so the instruction must be
            // Parcelable.
            bundle.putParcelable("instruction", pageInstruction);
            popupFragment.setArguments(bundle);
            pair = new Pair<>(popupFragment, Intrinsics.stringPlus("pop_fg_container_", newFgRawUrl));
        } else {
            // A configured provider may supply the fragment; otherwise fall back to a web fragment.
            final PageFragmentProvider fragmentProvider = AppSettings.pageFragmentProvider;
            // A provider that returns null is handled like no provider at all and falls through to
            // the default web fragment.
            pair = fragmentProvider == null ? null : fragmentProvider.getFragment(pageInstruction);
            if (pair == null) {
                // No inner tabs gives a single-page instruction fragment; any inner tab gives a
                // multi-web fragment.
                final AppWebViewFragmentBase webFragment = pageInstruction.parameter.innerTabs.isEmpty()
                        ? InstructionFragment.newInstance(pageInstruction)
                        : MultiWebFragment.newInstance(pageInstruction);
                pair = new Pair<>(webFragment, Intrinsics.stringPlus("web_fragment_", newFgRawUrl));
            }
        }
        // A provider's pair must hold an AppFragmentBase first and a String second, or these casts
        // throw.
        AppFragmentBase newFg = (AppFragmentBase) pair.getFirst();
        String fgTag = (String) pair.getSecond();
        // The popup check above, the fragment and the transition passed here all read the page
        // instruction.
        activity.navigate(newFg, fgTag, pageInstruction.parameter.transition);
        return Unit.INSTANCE;
    }
}
