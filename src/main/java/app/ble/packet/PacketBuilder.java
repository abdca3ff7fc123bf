package app.ble.packet;

/**
 * Builds the frames sent to the cloud printer: AA 55 | total length (2 bytes, little-endian) |
 * version 100 | command | payload.
 */
public final class PacketBuilder {
    private PacketBuilder() {
    }

    /**
     * Joins the parts in order into one array.
     */
    public static byte[] concat(byte[]... parts) {
        int size = 0;
        for (byte[] part : parts) {
            size += part.length;
        }
        byte[] packet = new byte[size];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, packet, offset, part.length);
            offset += part.length;
        }
        return packet;
    }

    /**
     * The frame length as two little-endian bytes, e.g. 134 gives 0x86 0x00.
     */
    public static byte[] lengthBytes(int length) {
        return new byte[]{(byte) length, (byte) (length >> 8)};
    }
}
