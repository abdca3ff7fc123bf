/*
 * Keeps a shared list of listeners for action results, together with the result types they
 * receive. PrintXml carries XML text, while Scanned and ShowMessage carry no fields.
 * removeListener drops one registered listener by identity and logs when the listener is not
 * found.
 */
package app.device;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final public class ListenerRegistry
{
	final public static ListenerRegistry PLACEHOLDER = null;

	final public static List<Listener> listeners = new ArrayList<>();


	public interface Listener
	{
		void onResult(ActionResult result);
	}

	public static abstract class ActionResult
	{
		protected ActionResult()
		{
		}

		/**
		 * Equality and hash follow xmlContent; equals accepts null on both sides through areEqual,
		 * but hashCode throws on null content.
		 */
		public static final class PrintXml extends ActionResult
		{
			public final String xmlContent;

			public PrintXml(String xmlContent)
			{
				this.xmlContent = xmlContent;
			}

			@Override
			public boolean equals(Object o)
			{
				if (this == o)
					return true;

				if (!(o instanceof PrintXml))
					return false;

				return Intrinsics.areEqual(xmlContent, ((PrintXml)o).xmlContent);
			}

			@Override
			public int hashCode()
			{
				return xmlContent.hashCode();
			}

			@Override
			public String toString()
			{
				return new StringBuilder("PrintXml(xmlContent=").append(xmlContent).append(')').toString();
			}
		}

		public static final class Scanned extends ActionResult
		{
			protected Scanned()
			{
			}

			@Override
			public boolean equals(Object o)
			{
				if (this == o)
					return true;

				if (!(o instanceof Scanned))
					return false;

				// The cast and check only confirm the type; the comparison after it compares two
				// nulls, so any two Scanned instances are equal, which matches the constant
				// hashCode of 0.
				Objects.requireNonNull((Scanned)o);

				return Intrinsics.areEqual((Object) null, null);
			}

			@Override
			public int hashCode()
			{
				return 0;
			}

			@Override
			public String toString()
			{
				return "Scanned(content=null)";
			}
		}

		public static final class ShowMessage extends ActionResult
		{
			protected ShowMessage()
			{
			}

			@Override
			public boolean equals(Object o)
			{
				if (this == o)
					return true;

				if (!(o instanceof ShowMessage))
					return false;

				Objects.requireNonNull((ShowMessage)o);

				// As in Scanned, any two ShowMessage instances compare equal, matching the
				// hashCode of 0.
				return Intrinsics.areEqual((Object) null, null);
			}

			@Override
			public int hashCode()
			{
				return 0;
			}

			@Override
			public String toString()
			{
				return "ShowMessage(message=null, isCancellable=false)";
			}
		}
	}


	public static void removeListener(Listener listener)
	{
		int foundIdx;

		Intrinsics.checkNotNullParameter(listener, "listener");

		// -1 marks "not found" until the scan matches.
		foundIdx = -1;

		for (int i=0; i<listeners.size(); ++i)
		{
			// == compares identity, not equals, so only that exact instance is removed, and only
			// its first occurrence if it was registered twice.
			if (listeners.get(i) == listener)
			{
				foundIdx = i;
				break;
			}
		}

		// A missing listener is logged at debug level and leaves the list unchanged.
		if (foundIdx == -1)
			Log.d("f", Intrinsics.stringPlus("No such listener: ", listener));
		else
			listeners.remove(foundIdx);
	}
}
