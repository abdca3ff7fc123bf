/*
 * Pairs an int tag with a byte array, stored by reference.
 */
package app.codec;

public final class TaggedPayload {

    public final int tag;
    public final byte[] payload;

    public TaggedPayload(int tag, byte[] payload) {
        this.tag = tag;
        this.payload = payload;
    }
}
