/*
 * Gesture listener for a TimePickerView whose onDoubleTap returns the SimpleOnGestureListener
 * result, false by default, after a null check on the stored view that throws if it was
 * constructed with null.
 */
package app.timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.material.timepicker.TimePickerView;

import java.util.Objects;

public class TimePickerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final TimePickerView timePickerView;

    public boolean onDoubleTap(MotionEvent e) {
        boolean result = super.onDoubleTap(e);
        TimePickerView view = this.timePickerView;
        Objects.requireNonNull(view);
        return result;
    }

    public TimePickerGestureListener(TimePickerView target)
    {
		super();
        this.timePickerView = target;
    }
}
