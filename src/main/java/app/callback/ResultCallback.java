package app.callback;

import java.util.Map;

import app.dispatch.DispatchTask;
import app.functional.l_2;

public final class ResultCallback extends y7.i_2 implements l_2 {

    public final CallbackPackageItem item;
    public final l_2<String, o7.h_2> callback;
    public final String eventId;

    public ResultCallback(
            CallbackPackageItem item, l_2<? super String, o7.h_2> callback, String eventId
    ) {
        super(1);
        this.item = item;
        this.callback = (l_2<String, o7.h_2>) callback;
        this.eventId = eventId;
    }

    @Override
    public Object g(Object result) {
        x.e_2.e((Map) result, "result");
        URLEventCallbackCenter.INSTANCE.getHandler().post(
                new DispatchTask(this.item, (Map) result, this.callback, this.eventId)
        );
        return o7.h_2.a;
    }
}
