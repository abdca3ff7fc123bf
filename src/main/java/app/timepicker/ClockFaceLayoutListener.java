/*
 * Pre-draw listener that runs once its ClockFaceView is shown, recomputes clockFace.F from the
 * face height, and pushes any change to the face and its ClockHandView.
 */
package app.timepicker;

import android.view.ViewTreeObserver;

import com.google.android.material.timepicker.ClockFaceView;
import com.google.android.material.timepicker.ClockHandView;

public class ClockFaceLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final ClockFaceView clockFace;

    public boolean onPreDraw() {
        if( clockFace.isShown() == false)
        {
            return true;
        }

        // Detached only once the face is shown, so hidden frames keep it waiting; returning true
        // never cancels a draw.
        clockFace.getViewTreeObserver().removeOnPreDrawListener(this);
        // Example: height 400 with H.r 20 and O 10 gives 200 - 20 - 10 = 170.
        int newHeight = clockFace.getHeight() / 2
            - clockFace.H.r - clockFace.O;
        if (newHeight != clockFace.F) {
          clockFace.F = newHeight;
          clockFace.m();
          ClockHandView handView = clockFace.H;
          handView.z = clockFace.F;
          handView.invalidate();
        }
        return true;
        
    }

    public ClockFaceLayoutListener(ClockFaceView target)
    {
        this.clockFace = target;
    }
}
