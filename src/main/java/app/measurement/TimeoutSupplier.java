package app.measurement;

import settings.MeasurementSettings;

// ValueSupplier that returns a Long and needs to convert it to Int
public final class TimeoutSupplier implements ValueSupplier {
    /**
     * (int) keeps only the low 32 bits, so a timeout outside int range wraps rather than clamping.
     */
    public static final ValueSupplier INSTANCE = new TimeoutSupplier();

    @Override
    public final Object get() {
        ConfigFlag<Long> flag = Flags.longFlag;
        return (int) MeasurementSettings.INSTANCE.get().getTimeout();
    }
}
