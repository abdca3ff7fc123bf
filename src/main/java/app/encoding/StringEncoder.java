package app.encoding;

import j4.g_2;
import j4.h_2;

import java.io.IOException;

/**
 * Encodes Java strings to their JSON representation.
 */
public final class StringEncoder implements g_2 {

    public static final StringEncoder INSTANCE = new StringEncoder();

    /**
     * o must be a String and b an h_2, or the casts throw.
     */
    @Override
    public void a(Object o, Object b) throws IOException {
        ((h_2) b).a((String) o);
    }
}
