/*
 * Registry of two class-keyed encoder maps, plus a fallback encoder and a null-handling flag.
 * Registering a class in one map removes it from the other, in the constructor's defaults and in
 * a() alike. A class added through these paths therefore sits in only one map, and the latest
 * registration wins.
 */
package app.encoding;

import j4.g_2;
import j4.h_2;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds mappings from Java types to the encoders used for them. Strings, booleans and dates
 * have value encoders registered by default.
 */
public final class EncoderBuilder implements k4.a_2<EncoderBuilder> {

    public static final DateEncoder DATE_ENCODER = new DateEncoder(null);

    @SuppressWarnings("rawtypes")
    public final Map<Class<?>, j4.e_2<?>> objectEncoders = new HashMap<>();

    @SuppressWarnings("rawtypes")
    public final Map<Class<?>, g_2<?>> valueEncoders = new HashMap<>();

    /**
     * Defaults to UnmappedTypeEncoder, which throws for any value it is given.
     */
    @SuppressWarnings("unchecked")
    public j4.e_2<Object> fallbackEncoder = UnmappedTypeEncoder.INSTANCE;

    public boolean ignoreNullValues = false;

    public EncoderBuilder() {
        valueEncoders.put(String.class, StringEncoder.INSTANCE);
        objectEncoders.remove(String.class);

        valueEncoders.put(Boolean.class, BooleanEncoder.INSTANCE);
        objectEncoders.remove(Boolean.class);

        valueEncoders.put(Date.class, DATE_ENCODER);
        objectEncoders.remove(Date.class);
    }

    @Override
    public EncoderBuilder a(Class aClass, j4.e_2 encoder) {
        objectEncoders.put(aClass, encoder);
        // Drops any value encoder for the class, so String, Boolean or Date can be switched to an
        // object encoder here; returns this for chaining.
        valueEncoders.remove(aClass);
        return this;
    }

    public static final class DateEncoder implements g_2 {
        public static final DateFormat DATE_FORMAT;

        static {
            // UTC pattern with milliseconds; for example, the epoch formats as
            // 1970-01-01T00:00:00.000Z.
            DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'", Locale.US);
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        public DateEncoder(BuilderBackedEncoder dataEncoder) {
        }

        @Override
        public void a(Object obj, Object embeddedObjectEncoderContext) throws IOException {
            ((h_2) embeddedObjectEncoderContext).a(DATE_FORMAT.format((Date) obj));
        }
    }
}
