/*
 * Result type of ScanResultProcessor.create; its one subtype, Pending, offers a shared INSTANCE.
 */
package app.device;

public abstract class ScanOutcome
{
	protected ScanOutcome()
	{
	}


	public static final class Pending extends ScanOutcome
	{
		final public static Pending INSTANCE = new Pending();


		public Pending()
		{
		}
	}
}
