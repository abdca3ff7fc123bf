/*
 * Hosts one inner web fragment inside a sized, animated popup container, driven by a
 * NavigationInstruction stored in the fragment arguments. onCreate picks the inner fragment and
 * its tag into content. onCreateView inflates the layout and sizes the container from the popup
 * config. It also installs a touch listener and a one-shot pre-draw listener that plays the
 * showing animation. onViewCreated then places the inner fragment into the container through the
 * child fragment manager, and loadDismissingAnim plays the exit animation on that same container.
 * Active and inactive callbacks are forwarded to the inner fragment.
 */
package app.base;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.PageFragmentProvider;
import app.settings.AppSettings;
import kotlin.NoWhenBranchMatchedException;
import event.EventSender;
import kotlin.Pair;
import app.log.DisplayUtils;
import app.log.Logger;
import app.navigation.config.NavigationInstruction;
import app.navigation.config.NavigationTargetParameter;
import app.navigation.config.NavigationTransitionStyle;
import app.navigation.config.PopupTransitionConfig;

import io.oneqr.app.android.starpayorderboss.R;

import kotlin.jvm.internal.Intrinsics;

public final class PopupWebFragment extends AppFragmentBase {
    public static final int FLAG_NONE = 0;
    public final String logTag = PopupWebFragment.class.getSimpleName();
    /**
     * Inner fragment and its transaction tag, or null when the arguments hold no instruction or
     * after onDetach; getAppBar and the active-state callbacks read it.
     */
    public ContentHolder content;

    /**
     * Inner view that the child fragment is placed into and that both animations run on; null
     * before onCreateView and after onDestroyView.
     */
    public ViewGroup container;

    public static final class ContentHolder {
        public final AppFragmentBase fragment;
        public final String tag;

        public ContentHolder(AppFragmentBase fragment, String tag) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(tag, "tag");
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    /**
     * Null when the fragment has no arguments or nothing is stored under "instruction".
     */
    public final NavigationInstruction getInstruction() {
        Bundle args = getArguments();
        NavigationInstruction instruction = args != null
                ? (NavigationInstruction) args.getParcelable("instruction")
                : null;
        return instruction;
    }

    @Override
    public EventSender getAppBar() {
        // The popup exposes the inner fragment's app bar, so this is null while there is no
        // content.
        EventSender sender = content == null
                ? null
                : content.fragment.getAppBar();
        return sender;
    }

    @Override
    public NavigationTransitionStyle getTransitionConfig() {
        // Returns any transition style, popup or not; getPopupConfig narrows it to popup styles
        // only.
        NavigationTransitionStyle config = null;
        NavigationInstruction instruction = getInstruction();
        if (instruction != null) {
            NavigationTargetParameter para = instruction.parameter;
            if (para != null) {
                config = para.transition;
            }
        }
        return config;
    }

    @Override
    public void onBecomeActive() {
        super.onBecomeActive();
        if (content != null) {
            // Keeps the inner fragment's active state in step with the popup's.
            content.fragment.onBecomeActive();
        }
    }

    @Override
    public void onBecomeInactive() {
        super.onBecomeInactive();
        if (content != null) {
            content.fragment.onBecomeInactive();
        }
    }

    public final PopupTransitionConfig getPopupConfig() {
        NavigationInstruction instruction = getInstruction();
        // A missing instruction, missing parameter or non-popup style all yield null, which turns
        // off sizing, the touch listener and both animations.
        NavigationTransitionStyle style =
                instruction != null && instruction.parameter != null
                        ? instruction.parameter.transition : null;
        NavigationTransitionStyle.TransitionPopup transitionPopup =
                style instanceof NavigationTransitionStyle.TransitionPopup
                        ? (NavigationTransitionStyle.TransitionPopup) style : null;
        PopupTransitionConfig conf =
                transitionPopup != null
                        ? transitionPopup.config : null;
        return conf;
    }

    @Override
    public void loadDismissingAnim() {
        PopupTransitionConfig config = getPopupConfig();
        Animation animation = null;
        if (config == null) {
            Logger.log(logTag, "loadDismissingAnim(): no popup config found.", null, false, 12);
        } else {
            int id;
            // Maps the edge the popup leaves towards to an exit animation resource; any value not
            // listed throws.
            switch (config.dismissingTo) {
                case TOP:
                    id = R.anim.esp_base_anim_translate_out_to_top;
                    break;
                case BOTTOM:
                    id = R.anim.esp_base_anim_translate_out_to_bottom;
                    break;
                case LEFT:
                    id = R.anim.esp_base_anim_translate_out_to_left;
                    break;
                case RIGHT:
                    id = R.anim.esp_base_anim_translate_out_to_right;
                    break;
                case CENTER_SHRINKING:
                    id = R.anim.esp_base_anim_scale_down_from_center;
                    break;
                case CENTER_EXPANDING:
                    id = R.anim.esp_base_anim_scale_up_to_outer_space;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            Context ctx = this.requireContext();
            animation = AnimationUtils.loadAnimation(ctx, id);
        }
        // The container is null once onDestroyView has run, so no animation starts then.
        if (animation != null) {
            ViewGroup container = this.container;
            if (container != null) {
                container.startAnimation(animation);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavigationInstruction instruction;
        instruction = getInstruction();
        // Without an instruction, content stays null and onViewCreated adds no child fragment.
        if (instruction == null) {
            return;
        }
        PageFragmentProvider provider = AppSettings.pageFragmentProvider;
        // A configured fragment provider may supply the fragment and tag; the built-in choice below
        // is used only when it gives none.
        Pair<AppWebViewFragmentBase, String> pair = provider == null ? null : provider.getFragment(instruction);
        if (pair == null) {
            // Unlike getPopupConfig, this path requires instruction.parameter to be non-null.
            // Without inner tabs a single InstructionFragment is used, otherwise a
            // MultiWebFragment.
            AppWebViewFragmentBase fragment = instruction.parameter.innerTabs.isEmpty()
                    ? InstructionFragment.newInstance(instruction)
                    : MultiWebFragment.newInstance(instruction);
            // For a url param of "page.html" the tag is "popup_web_fragment_page.html".
            String tag = "popup_web_fragment_" + instruction.jsonParams.optString("url", "");
            pair = new Pair<>(fragment, tag);
        }
        this.content = new ContentHolder(pair.getFirst(), pair.getSecond());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        View root = inflater.inflate(R.layout.esp_base_popup_container_fragment,
                container, false);
        this.container = root.findViewById(R.id.popup_web_fragment_container_view);
        PopupTransitionConfig config = getPopupConfig();
        if (config != null) {
            Size viewSize = null;
            // Checks the parent container argument, not this.container, so this throws when the
            // fragment has no parent view.
            Intrinsics.checkNotNull(container);
            // Sizing happens only when at least one requested dimension is non-zero; with both
            // zero the container keeps its layout size.
            if (config.viewSize.getWidth() != 0 || config.viewSize.getHeight() != 0) {
                int dlgViewWidth, dlgViewHeight;
                // On API 30 and later the usable area is the window bounds minus status and
                // navigation bar insets. Older versions take the raw display size, with no insets
                // removed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowManager windowMgr = requireContext().getSystemService(WindowManager.class);
                    WindowMetrics windowMetrics = windowMgr.getCurrentWindowMetrics();
                    Insets windowInsets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                            WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars());
                    dlgViewWidth = windowMetrics.getBounds().width()
                            - windowInsets.left
                            - windowInsets.right;
                    dlgViewHeight= windowMetrics.getBounds().height()
                            - windowInsets.top
                            - windowInsets.bottom;
                } else {
                    Point displaySize = new Point(0, 0);
                    //noinspection deprecation
                    container.getDisplay().getSize(displaySize);
                    dlgViewWidth = displaySize.x;
                    dlgViewHeight = displaySize.y;
                }

                Context ctx = this.requireContext();
                // The popup leaves a 60dp horizontal and a 140dp vertical margin inside the usable
                // area.
                float maxWidth = dlgViewWidth - DisplayUtils.dpToPx(60,ctx);
                float maxHeight = dlgViewHeight - DisplayUtils.dpToPx(140,ctx);

                // A positive request is converted, raised to at least 120dp and capped at the max;
                // a zero or negative request takes the full max. For example, with 1080px
                // available, 60dp as 150px and 120dp as 300px, maxWidth is 930. A request
                // converting to 200px becomes 300, and one converting to 1200px becomes 930.
                float width = maxWidth;
                if (config.viewSize.getWidth() > 0) {
                    float widthNeeds = DisplayUtils.dpToPx(config.viewSize.getWidth(),ctx);
                    if (widthNeeds < DisplayUtils.dpToPx(120,ctx)) {
                        widthNeeds = DisplayUtils.dpToPx(120,ctx);
                    }
                    width = Math.min(widthNeeds, maxWidth);
                }
                float height = maxHeight;
                if (config.viewSize.getHeight() > 0) {
                    float heightNeeds = DisplayUtils.dpToPx(config.viewSize.getHeight(),ctx);
                    if (heightNeeds < DisplayUtils.dpToPx(120, ctx)) {
                        heightNeeds = DisplayUtils.dpToPx(120,ctx);
                    }
                    height = Math.min(heightNeeds, maxHeight);
                }
                // Fractional pixels are truncated toward zero.
                viewSize = new Size((int) width, (int)height);
            }

            if (viewSize != null) {
                // The new width and height go into the container's existing layout params.
                ViewGroup.LayoutParams params = this.container.getLayoutParams();
                params.width = viewSize.getWidth();
                params.height = viewSize.getHeight();
                this.container.setLayoutParams(params);
            }
            // The listener receives the config and this fragment, and is set up only when a popup
            // config exists.
            root.setOnTouchListener(new PopupDismissTouchListener(config, this));
        }

        // Plays the showing animation once, right before the first draw
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Animation animation = null;
                PopupTransitionConfig config = PopupWebFragment.this.getPopupConfig();
                if (config == null) {
                    Logger.log(logTag, "loadShowingAnim(): no popup config found.", null, false, 12);
                } else {
                    int id;
                    // Maps the edge the popup enters from to an entry animation resource; any
                    // value not listed throws.
                    switch (config.showingFrom) {
                        case TOP:
                            id = R.anim.esp_base_anim_translate_in_from_top;
                            break;
                        case BOTTOM:
                            id = R.anim.esp_base_anim_translate_in_from_bottom;
                            break;
                        case LEFT:
                            id = R.anim.esp_base_anim_translate_in_from_left;
                            break;
                        case RIGHT:
                            id = R.anim.esp_base_anim_translate_in_from_right;
                            break;
                        case CENTER_SHRINKING:
                            id = R.anim.esp_base_anim_scale_down_from_outer_space;
                            break;
                        case CENTER_EXPANDING:
                            id = R.anim.esp_base_anim_scale_up_to_center;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    animation = AnimationUtils.loadAnimation(PopupWebFragment.this.requireContext(),
                            id);
                }
                if (animation != null) {
                    ViewGroup container = PopupWebFragment.this.container;
                    if (container != null) {
                        container.startAnimation(animation);
                    }
                }
                ViewGroup container = PopupWebFragment.this.container;
                if (container != null) {
                    ViewTreeObserver observer = container.getViewTreeObserver();
                    if (observer != null) {
                        // Removing itself makes the showing animation run only before the first
                        // draw.
                        observer.removeOnPreDrawListener(this);
                    }
                }
                // Returning false cancels this one drawing pass; the next frame draws with the
                // animation already started.
                return false;
            }
        };

        this.container.getViewTreeObserver().addOnPreDrawListener(listener);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Without content the container stays empty.
        if (content == null) {
            Logger.log(logTag, "onViewCreated(): No inner fg existed, return.", null, false, 12);
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in the container, so a recreated view does not
        // stack a second copy of the inner fragment.
        transaction.replace(R.id.popup_web_fragment_container_view,
                content.fragment, content.tag);
        // commit is asynchronous; the inner fragment is added when the manager runs pending
        // transactions.
        transaction.commit();

    }


    @Override
    public ViewGroup getContainerView() {
        return container;
    }

    @Override
    public void setScreenName(String title) {
        // The title is checked for null and otherwise ignored.
        Intrinsics.checkNotNullParameter(title, "title");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After this, getAppBar returns null and active-state changes no longer reach the inner
        // fragment.
        this.content = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this makes a later dismissing animation or pre-draw callback skip the destroyed
        // view.
        this.container = null;
    }


}
