package app.device;

public abstract class ComponentOutcome
{
	protected ComponentOutcome()
	{
	}


	/**
	 * A stateless outcome, shared through INSTANCE.
	 */
	public static final class Pending extends ComponentOutcome
	{
		final public static Pending INSTANCE = new Pending();


		public Pending()
		{
		}
	}
}
