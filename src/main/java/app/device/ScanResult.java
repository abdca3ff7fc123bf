/*
 * A scan either yields text content (Value) or nothing (Empty, with a shared INSTANCE). Value
 * compares and hashes by content; equals treats two null contents as equal, but hashCode throws on
 * null.
 */
package app.device;

import kotlin.jvm.internal.Intrinsics;

public abstract class ScanResult
{
	protected ScanResult()
	{
	}

	public static final class Value extends ScanResult
	{
		public final String content;


		public Value(String content)
		{
			this.content = content;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
				return true;

			if (!(o instanceof Value))
				return false;

			return Intrinsics.areEqual(content, ((Value)o).content);
		}

		@Override
		public int hashCode()
		{
			return content.hashCode();
		}

		@Override
		public String toString()
		{
			return new StringBuilder("Value(content=").append(content).append(')').toString();
		}
	}

	public static final class Empty extends ScanResult
	{
		final public static Empty INSTANCE = new Empty();


		public Empty()
		{
		}
	}
}
