/*
 * EventHandler whose handle throws NullPointerException for every event, whether null or not.
 */
package app.fallback;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Objects;

public final class UnsupportedHandler implements EventHandler
{
	public final static EventHandler INSTANCE = new UnsupportedHandler();

	// Always fails: this event is not supported.
	@Override
	public final void handle(Event evt)
	{
		Objects.requireNonNull(evt);
		// requireNonNull on a null literal throws here, so the throw null after it is never
		// reached.
		Objects.requireNonNull(null);
		throw null;
	}
}
