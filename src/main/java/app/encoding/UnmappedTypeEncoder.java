package app.encoding;

/**
 * Error encoder, used when there is no mapped encoder for a type specified
 * at runtime. Always throws {@link j4.c_2}.
 */
public final class UnmappedTypeEncoder implements j4.e_2 {

    public static final UnmappedTypeEncoder INSTANCE = new UnmappedTypeEncoder();

    @Override
    public void a(Object o, Object b) {
        // A null value makes getClass throw NullPointerException before this exception is built.
        throw new j4.c_2("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }
}
