package app.measurement;

import settings.MeasurementSettings;

// ValueSupplier that returns a Long and needs to convert it to Int
public final class IntervalSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new IntervalSupplier();

    @Override
    public final Object get() {
        ConfigFlag<Long> flag = Flags.longFlag;
        // (int) keeps only the low 32 bits, so an interval outside int range wraps rather than
        // clamping.
        return (int) MeasurementSettings.INSTANCE.get().getInterval();
    }
}
