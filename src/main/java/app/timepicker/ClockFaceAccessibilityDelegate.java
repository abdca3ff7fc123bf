/*
 * Accessibility delegate for items on a Material ClockFaceView: each host reads its index from a
 * view tag and is reported at that column of a single-row collection. From API 22 on, it is also
 * traversed after the view that clockFace.K returns for the previous index.
 */
package app.timepicker;

import android.os.Build;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.timepicker.ClockFaceView;

import io.oneqr.app.android.starpayorderboss.R;

public class ClockFaceAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final ClockFaceView clockFace;

    public ClockFaceAccessibilityDelegate(ClockFaceView target)
    {
		super();
        this.clockFace = target;
    }
	
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
      super.onInitializeAccessibilityNodeInfo(host, info);
      // The tag must hold an Integer, since unboxing throws otherwise; index 0 has no predecessor.
      // Example: index 3 becomes row 0, column 3, following index 2.
      int id = (int) host.getTag(R.id.material_value_index);
      if (id > 0) {
        View previousVirtualView = clockFace.K.get(id - 1);
        if (Build.VERSION.SDK_INT >= 22) {
          info.unwrap().setTraversalAfter(previousVirtualView);
        }
      }
      info.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, id, 1, false, host.isSelected()));
    }
}
