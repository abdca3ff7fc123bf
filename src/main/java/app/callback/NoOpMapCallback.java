package app.callback;

import java.util.Map;

import app.functional.l_2;

public final class NoOpMapCallback extends y7.i_2 implements l_2 {
    public static final NoOpMapCallback INSTANCE = new NoOpMapCallback();

    public NoOpMapCallback() {
        super(1);
    }

    @Override
    public Object g(Object result) {
        Map it = (Map) result;
        x.e_2.e(it, "it");
        return o7.h_2.a;
    }
}
