/*
 * Callbacks a service receives as its host is created, paused, resumed and destroyed, each given a
 * Context.
 */
package app.device;

import android.content.Context;

public interface LifecycleService
{
	void onCreate(Context context);

	void onPause(Context context);

	void onResume(Context context);

	void onDestroy(Context context);
}
