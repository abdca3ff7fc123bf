/*
 * Supplies the batch limit from the current BatchSettings object, through the shared singleton
 * INSTANCE.
 */
package app.measurement;

import settings.BatchSettings;

public final class BatchLimitSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new BatchLimitSupplier();

    @Override
    public final Object get() {
        ConfigFlag<Long> flag = Flags.longFlag;
        return BatchSettings.INSTANCE.get().getBatchLimit();
    }
}
