package app.bridge;

import app.log.Logger;
import jp.alverex.android.espwebui.EleWebViewContainer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PageReadyAction extends Lambda implements Function0 {
    public final EleWebViewContainer $this_handlePageReadyEvent;
    public final WebEventHandler host;

    public PageReadyAction(EleWebViewContainer thisHandlePageReadyEvent, WebEventHandler host) {
        super(0);
        $this_handlePageReadyEvent = thisHandlePageReadyEvent;
        this.host = host;
    }

    @Override
    public Object invoke() {
        // Tells the container's web view the page is ready, then logs under the host's log tag.
        $this_handlePageReadyEvent.getWebView().notifyPageReady();
        Logger.log(host.logTag, "handlePageReadyEvent(): done.", null, false, 12);
        return Unit.INSTANCE;
    }
}
