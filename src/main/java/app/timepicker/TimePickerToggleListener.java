/*
 * Checked-button listener for a MaterialButtonToggleGroup that ignores the group, button id and
 * checked state; each call only null-checks the stored TimePickerView and throws
 * NullPointerException if it was constructed with null.
 */
package app.timepicker;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.timepicker.TimePickerView;

import java.util.Objects;

public class TimePickerToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final TimePickerView timePickerView;

    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // Nothing to do besides checking the view.
        TimePickerView view = this.timePickerView;
        Objects.requireNonNull(view);
    }

    public TimePickerToggleListener(TimePickerView target)
    {
        this.timePickerView = target;
    }
}
