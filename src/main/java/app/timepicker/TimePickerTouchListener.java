/*
 * Touch listener that forwards events to a GestureDetector only while the touched view is checked;
 * unchecked views get false, which leaves the event unconsumed. The touched view must implement
 * Checkable, or the cast throws.
 */
package app.timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.google.android.material.timepicker.TimePickerView;

public class TimePickerTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public boolean onTouch(View view, MotionEvent motionEvent) {
        if( ((Checkable) view) .isChecked() == false)
        {
            return false;
        }

        return gestureDetector.onTouchEvent(motionEvent);
        
    }

    public TimePickerTouchListener(TimePickerView target, GestureDetector detector)
    {
		this.gestureDetector = detector;
    }
}
