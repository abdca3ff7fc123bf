/*
 * Supplies the byte limit from the current PolicySettings object, through the shared singleton
 * INSTANCE.
 */
package app.measurement;

import settings.PolicySettings;

public final class ByteLimitSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ByteLimitSupplier();

    @Override
    public final Object get() {
        ConfigFlag<Long> flag = Flags.longFlag;
        return PolicySettings.INSTANCE.get().getByteLimit();
    }
}
