/*
 * Supplies the limit from the current LimitSettings object, through the shared singleton INSTANCE.
 */
package app.measurement;

import settings.LimitSettings;

public final class LimitSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new LimitSupplier();

    @Override
    public final Object get() {
        ConfigFlag<Long> flag = Flags.longFlag;
        return LimitSettings.INSTANCE.get().getLimit();
    }
}
