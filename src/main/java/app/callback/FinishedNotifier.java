package app.callback;

import app.dispatch.DispatchTask;
import app.functional.l_2;

public final class FinishedNotifier extends y7.i_2 implements l_2 {

    public final ItemStyle center;

    public FinishedNotifier(ItemStyle center) {
        super(1);
        this.center = center;
    }

    @Override
    public Object g(Object value) {
        String cbId = (String) value;
        // Posts the same DispatchTask arguments as FinishedTrigger, on the center's handler
        // thread.
        x.e_2.e(cbId, "cbId");
        this.center.getHandler().post(
                new DispatchTask(this.center, cbId, null, Boolean.TRUE)
        );
        return o7.h_2.a;
    }

}
