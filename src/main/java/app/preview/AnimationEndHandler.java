/*
 * Reacts to the end of a preview animation: with an empty action it asks the camera to deliver the
 * next preview frame to the controller, otherwise it clears the controller's waiting flag and
 * passes the action to its listener.
 */
package app.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.hardware.Camera;
import android.text.TextUtils;

public class AnimationEndHandler extends AnimatorListenerAdapter {
	public final PreviewController controller;
	public final String action;

	public AnimationEndHandler(PreviewController controller, String action) {
		super();
		this.controller = controller;
		this.action = action;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		final PreviewController controller = this.controller;
		final String action = this.action;
		// Nothing happens unless the controller is still waiting.
		if (controller.waiting) {
			try {
				// Null or empty action keeps waiting set, so the controller receives exactly one
				// preview frame.
				if (TextUtils.isEmpty(action)) {
					//for camera capturing
					Camera camera = controller.camera;
					if (camera != null) {
						camera.setOneShotPreviewCallback(controller);
					}
				} else {
					// Cleared before notifying, so a later animation end cannot deliver the action
					// twice.
					controller.waiting = false;
					PreviewController.ActionListener listener = controller.listener;
					if(listener != null) {
						listener.onAction(action);
					}
				}
			} catch (Exception err) {
				// Errors are only printed.
				err.printStackTrace();
      	    }
		}
		
	}
}
