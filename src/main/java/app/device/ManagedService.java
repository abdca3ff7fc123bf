/*
 * Contract for a service that is started and stopped with a Context and is handed a token string
 * through onToken.
 */
package app.device;

import android.content.Context;

public interface ManagedService
{
	void start(Context context);

	void onToken(String token);

	void stop(Context context);
}
