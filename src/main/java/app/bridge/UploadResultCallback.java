package app.bridge;

import java.util.Map;

import kotlin.Unit;
import app.functional.Callback;
import kotlin.jvm.internal.Lambda;

public final class UploadResultCallback extends Lambda implements Callback {
    public final ImageUploadingInfo state;
    public final WebEventHandler owner;

    public UploadResultCallback(ImageUploadingInfo imageUploadingInfo, WebEventHandler webEventHandler) {
        super(1);
        this.state = imageUploadingInfo;
        this.owner = webEventHandler;
    }

    @Override // app.functional.Callback
    public final Object invoke(Object obj) {
        Map<String, ? extends Object> map = (Map) obj;
        this.state.notifier.invoke(map);
        // Clearing the pending upload marks the request as finished. The dismiss listener and a later
        // crop treat null as nothing pending.
        this.owner.pendingUpload = null;
        return Unit.INSTANCE;
    }
}
