package app.callback;

import app.dispatch.DispatchTask;
import app.functional.l_2;

public final class FinishedTrigger extends y7.i_2 implements l_2 {

    public final ItemStyle center;

    public FinishedTrigger(ItemStyle center) {
        super(1);
        this.center = center;
    }

    @Override
    public Object g(Object value) {
        String cbId = (String) value;
        // The callback id is handed to the handler thread together with null and Boolean.TRUE.
        x.e_2.e(cbId, "cbId");
        this.center.getHandler().post(
                new DispatchTask(this.center, cbId, null, Boolean.TRUE)
        );
        return o7.h_2.a;
    }
}
