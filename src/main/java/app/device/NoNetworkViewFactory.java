/*
 * Builds the "no network" view by inflating its layout against the container's parent without
 * attaching it, then setting the prompt text from the shared resources.
 */
package app.device;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ResourcesHolder;
import io.oneqr.app.android.starpayorderboss.R;
import ui.ViewFactory;
import ui.ViewParams;

final public class NoNetworkViewFactory implements ViewFactory
{
	final public static NoNetworkViewFactory INSTANCE = new NoNetworkViewFactory();


	@Override
	public View create(ViewParams viewParams)
	{
		TextView msgTextView;
		RelativeLayout parent;
		View view;
		Resources resources;

		// viewParams must be a ViewParams.Container; any other kind throws ClassCastException.
		parent = ((ViewParams.Container)viewParams).parent;

		// With attachToRoot false, the parent only supplies layout params, and the caller attaches
		// the returned view.
		view = LayoutInflater.from(((ViewParams.Container)viewParams).parent.getContext()).inflate(R.layout.no_network, parent, false);

		msgTextView = view.findViewById(R.id.noNetworkPromptTextView);

		resources = ResourcesHolder.resources;

		// ResourcesHolder must be set before the first call; otherwise this throws
		// IllegalStateException after inflation has already run.
		if (resources == null)
			throw new IllegalStateException("Not inited yet.");

		msgTextView.setText(resources.getString(R.string.network_down_prompt));

		return view;
	}
}
