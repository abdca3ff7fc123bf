package app.bridge;

import app.log.Logger;
import jp.alverex.android.espwebui.EleWebViewContainer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PageReadyAction extends Lambda implements Function0 {
    public final EleWebViewContainer container;
    public final WebEventHandler host;

    public PageReadyAction(EleWebViewContainer container, WebEventHandler host) {
        super(0);
        this.container = container;
        this.host = host;
    }

    @Override
    public Object invoke() {
        // Tells the container's web view the page is ready, then logs under the host's log tag.
        container.getWebView().notifyPageReady();
        Logger.log(host.logTag, "handlePageReadyEvent(): done.", null, false, 12);
        return Unit.INSTANCE;
    }
}
