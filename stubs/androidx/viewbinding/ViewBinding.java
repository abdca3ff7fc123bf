// Stand-in for androidx.viewbinding:viewbinding (no registry here serves it): the one interface that the
// cropper's generated bindings (com.canhub.cropper.databinding.*) implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
