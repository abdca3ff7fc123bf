/*
 * Base for components that go through one initialize() call. The subclass work runs in
 * performInitialization, and ensureInitialized lets callers reject use before that. Constructing a
 * component bumps host.F, and a completed initialization bumps host.G.
 */
package app.measurement;

public abstract class InitializableComponent extends BaseComponent {

    public boolean initialized;

    public InitializableComponent(com.google.android.gms.measurement.internal.d_2 app) {
        super(app);
        host.F++;
    }

    public final void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // A true result leaves initialized false, so ensureInitialized keeps throwing until the
        // subclass sets the flag itself. A later initialize() call is also still allowed.
        if (!performInitialization()) {
            host.G.incrementAndGet();
            this.initialized = true;
        }
    }

    // When this returns false, initialize() marks the component as initialized right away.
    public abstract boolean performInitialization();
}
