package bytes;

/**
 * The two marker bytes that open every frame exchanged with the cloud printer (0xAA 0x55).
 */
public final class BytePairs {
    public static final byte FIRST = (byte) 0xAA;
    public static final byte SECOND = (byte) 0x55;

    private BytePairs() {
    }
}
