package app.bridge;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetPageStackAction extends Lambda implements Function0 {
    public final WebEventHandler $this_resetPageStack;
    public final String $redirectUrl;

    public ResetPageStackAction(WebEventHandler thisResetPageStack, String redirectUrl) {
        super(0);
        $this_resetPageStack = thisResetPageStack;
        $redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        AppActivityBase baseActivity = $this_resetPageStack.getBaseActivity();
        // Stack root names are updated first, then exactly one page is closed with the redirect
        // url.
        baseActivity.updateStackRootNames();
        baseActivity.closePages(1, $redirectUrl);
        return Unit.INSTANCE;
    }
}
