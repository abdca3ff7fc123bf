/*
 * Keeps a reference to the EncoderBuilder passed in and adds no behaviour beyond that field.
 */
package app.encoding;

public class BuilderBackedEncoder implements j4.a_2 {

    public final EncoderBuilder builder;

    public BuilderBackedEncoder(EncoderBuilder builder) {
        this.builder = builder;
    }
}
