package app.callback;

import java.util.Map;

import app.functional.l_2;

public final class DiscardMapCallback extends y7.i_2 implements l_2 {
    public static final DiscardMapCallback INSTANCE = new DiscardMapCallback();

    public DiscardMapCallback() {
        super(1);
    }

    @Override
    public Object g(Object value) {
        Map map = (Map) value;
        x.e_2.e(map, "$noName_0");
        return o7.h_2.a;
    }
}
