package app.encoding;

import j4.g_2;
import j4.h_2;

import java.io.IOException;

/**
 * Encodes Java booleans to their JSON representation.
 */
public final class BooleanEncoder implements g_2 {

    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    /**
     * o must be a Boolean and b an h_2, or the casts throw.
     */
    @Override
    public void a(Object o, Object b) throws IOException {
        ((h_2) b).b((Boolean) o);
    }
}
