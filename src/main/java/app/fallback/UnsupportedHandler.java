package app.fallback;

import events.Event;
import events.Handler;

import java.util.Objects;

public final class UnsupportedHandler implements Handler
{
	/**
	 * Holds no state, so this one shared instance can serve every caller.
	 */
	public final static Handler INSTANCE = new UnsupportedHandler();

	// Always fails: this event is not supported.
	@Override
	public final void handle(Event evt)
	{
		Objects.requireNonNull(evt);
		Objects.requireNonNull(null);
		throw null;
	}
}
