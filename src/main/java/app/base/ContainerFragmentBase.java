/*
 * Builds a fragment view from a fixed layout with three frame containers (top bar, content, bottom
 * bar), fills each one through a subclass factory, and then calls the matching ready hooks in
 * onViewCreated. isViewCreated is set at the end of onCreateView and cleared in onDestroyView;
 * getTopBarView and subclasses rely on it to know whether the containers hold live views. The
 * container getters throw UninitializedPropertyAccessException if called before onCreateView
 * assigns the fields. Theme changes post an update task to mainHandler.
 */
package app.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import app.tasks.ThemeColorUpdateTask;
import app.theme.ThemeColor;
import app.theme.Themes;
import io.oneqr.app.android.starpayorderboss.R;
import kotlin.UninitializedPropertyAccessException;

//
// ContainerFragment is the base Fragment to hold
//  - top bar
//  - content
//  - bottom bar
//
// views in xml.
public abstract class ContainerFragmentBase extends AppFragmentBase {
    public static final int FLAG_NONE = 0;

    /**
     * True from the end of onCreateView until onDestroyView.
     */
    public boolean isViewCreated = false;

    /**
     * When false, getCloseButtonState in subclasses reports Hidden.
     */
    public boolean closeButtonEnabled = true;

    @Override
    public void onThemeChanged(ThemeColor newThemeColor) {
        mainHandler.post(new ThemeColorUpdateTask(this, newThemeColor));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the parent; the fragment framework attaches the returned
        // view.
        View ret = inflater.inflate(R.layout.esp_base_bar_associated_fragment, container, false);
        topBarContainer = ret.findViewById(R.id.containerFragmentTopBarContainer);
        View topBar = createTopBarView(inflater, topBarContainer);
        // Top and bottom bars are optional; a null factory result leaves the container empty, and
        // getTopBarView then returns null.
        if (topBar != null) topBarContainer.addView(topBar);
        bottomBarContainer = ret.findViewById(R.id.containerFragmentBottomBarContainer);
        View bottomBar = createBottomBarView(inflater, bottomBarContainer);
        if (bottomBar != null) bottomBarContainer.addView(bottomBar);
        contentContainer = ret.findViewById(R.id.containerFragmentMainContainer);
        View contentView = createContentView(inflater, contentContainer);
        // Unlike the bars, the content view is added without a null check, so createContentView
        // must return a view.
        contentContainer.addView(contentView);
        // base background taken from the current theme
        @ColorInt final int COLOR = (int) Themes.current.widgetThemeColor.background;
        ret.setBackground(new ColorDrawable((int)COLOR));

        // Set last, so getTopBarView still returns null while the factories run.
        isViewCreated = true;

        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View topbarView = getTopBarView();
        if (topbarView != null) {
            onTopBarViewReady(topbarView);
        }
        // Child 0 is the view that createContentView added.
        View contentChildView = getContentContainer().getChildAt(0);
        onContentViewReady(contentChildView);

        View bottomView = null;
        // The bottom hook runs only when a bottom bar was actually added.
        if (isViewCreated && getBottomBarContainer().getChildCount() > 0) {
            bottomView = getBottomBarContainer().getChildAt(0);
        }
        if (bottomView != null) {
            onBottomBarViewReady(bottomView);
        }
    }

    public abstract View createTopBarView(LayoutInflater inflater, FrameLayout topBarContainer);

    public abstract View createContentView(LayoutInflater inflater, FrameLayout contentContainer);

    public abstract View createBottomBarView(LayoutInflater inflater,FrameLayout bottomBarContainer);

    public abstract void onTopBarViewReady(View topBarView);

    public abstract void onContentViewReady(View contentView);

    public abstract void onBottomBarViewReady(View bottomBarView);

    /**
     * Returns null before onCreateView, after onDestroyView, or when no top bar was created.
     */
    public final View getTopBarView() {
        // Child 0 is the view returned by createTopBarView.
        return isViewCreated && getTopBarContainer().getChildCount() > 0 ? getTopBarContainer().getChildAt(0) : null;
    }

    //
    // getter
    //

    public final FrameLayout getBottomBarContainer() {
        // The container fields are public and nullable, so each getter checks and throws instead
        // of returning null.
        if (bottomBarContainer == null) {
            throw new UninitializedPropertyAccessException("lateinit property bottomBarContainer has not been initialized");
        } else {
            return bottomBarContainer;
        }
    }

    public final FrameLayout getContentContainer() {
        if (contentContainer == null) {
            throw new UninitializedPropertyAccessException("lateinit property contentContainer has not been initialized");
        } else {
            return contentContainer;
        }
    }

    public final FrameLayout getTopBarContainer() {
        if (topBarContainer == null) {
            throw new UninitializedPropertyAccessException("lateinit property topBarContainer has not been initialized");
        } else {
            return topBarContainer;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getTopBarView returns null and setScreenName ignores calls, even though the
        // container fields still refer to the old views.
        isViewCreated = false;
    }

    /**
     * Assigned in onCreateView; the getters throw while these are null.
     */
    public FrameLayout bottomBarContainer;
    public FrameLayout contentContainer;
    public FrameLayout topBarContainer;

}
