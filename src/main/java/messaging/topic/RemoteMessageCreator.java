/*
 * Rebuilds a RemoteMessage from a SafeParcel-format parcel by scanning its fields and keeping only
 * field 2 as the message Bundle.
 */
package messaging.topic;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.messaging.RemoteMessage;

public class RemoteMessageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Returns the end position of the object; the loop reads field headers until it reaches
        // that position.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header hold the field id; fields with other ids are skipped
            // using their encoded size.
            int fieldId = 0xFFFF & header;
            if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bundle = SafeParcelReader.createBundle(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the end. When field 2 is absent, bundle stays
        // null.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RemoteMessage(bundle);
    }

    @Override
    public Object[] newArray(int size) {
        return new RemoteMessage[size];
    }
}
