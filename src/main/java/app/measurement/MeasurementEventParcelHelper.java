/*
 * Writes and reads MeasurementEvent as a tagged parcel block in which each field starts with a
 * header carrying its id. Fields may therefore be absent or appear in any order. writeFields emits
 * ids 1, 2, 3, 6 and 7, plus 4 and 8 when those values are non-null. createFromParcel reads
 * headers until the block's end, skips unknown ids and passes every value to the eight-argument
 * MeasurementEvent constructor. newArray serves the Parcelable.Creator contract.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;
import parcelio.ParcelWriter;

public final class MeasurementEventParcelHelper implements Parcelable.Creator {
    public static void writeFields(MeasurementEvent event, Parcel parcel, int flags) {
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        int valueType = event.valueType;
        // Fixed-size fields get a header with their byte size, 4 for the int and 8 for the long,
        // before the raw value.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(valueType);
        ParcelWriter.writeString(parcel, 2, event.name, false);
        long timestamp = event.timestamp;
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeLong(timestamp);
        Long longValue = event.longValue;
        // Field 4 is omitted when longValue is null, and the reader then keeps its null default.
        // Field 5 is never written here, but the reader still accepts it.
        if (longValue != null) {
            ParcelWriter.writeHeader(parcel, 4, 8);
            parcel.writeLong(longValue.longValue());
        }
        ParcelWriter.writeString(parcel, 6, event.stringValue, false);
        ParcelWriter.writeString(parcel, 7, event.source, false);
        Double doubleValue = event.doubleValue;
        if (doubleValue != null) {
            ParcelWriter.writeHeader(parcel, 8, 8);
            parcel.writeDouble(doubleValue.doubleValue());
        }
        // Closes the block using the start position returned by beginHeader. The reader's end
        // offset comes from what is written here.
        ParcelWriter.endHeader(parcel, beginHeader);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's block stops, and the loop reads headers
        // only up to it.
        int end = ParcelReader.readHeader(parcel);
        int valueType = 0;
        String name = null;
        Long longValue = null;
        Float floatValue = null;
        String stringValue = null;
        String source = null;
        Double doubleValue = null;
        // These defaults stand for any field missing from the parcel: 0 for valueType and
        // timestamp, null for the rest.
        long timestamp = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of a field header hold the field id
            int fieldId = 0xffff & header;
            if (fieldId == 1) {
                valueType = ParcelReader.readIntField(parcel, header);
            } else if (fieldId == 2) {
                name = ParcelReader.readStringField(parcel, header);
            } else if (fieldId == 3) {
                timestamp = ParcelReader.readLongField(parcel, header);
            } else if (fieldId == 4) {
                // A size of 0 means the boxed value is null. Any other size is checked against 8
                // before the long is read.
                int size = ParcelReader.readSize(parcel, header);
                if (size == 0) {
                    longValue = null;
                } else {
                    ParcelReader.checkSize(parcel, size, 8);
                    longValue = Long.valueOf(parcel.readLong());
                }
            } else if (fieldId == 5) {
                // Same rule for the float field, with an expected size of 4.
                int size = ParcelReader.readSize(parcel, header);
                if (size == 0) {
                    floatValue = null;
                } else {
                    ParcelReader.checkSize(parcel, size, 4);
                    floatValue = Float.valueOf(parcel.readFloat());
                }
            } else if (fieldId == 6) {
                stringValue = ParcelReader.readStringField(parcel, header);
            } else if (fieldId == 7) {
                source = ParcelReader.readStringField(parcel, header);
            } else if (fieldId != 8) {
                ParcelReader.skipField(parcel, header);
            } else {
                int size = ParcelReader.readSize(parcel, header);
                if (size == 0) {
                    doubleValue = null;
                } else {
                    ParcelReader.checkSize(parcel, size, 8);
                    doubleValue = Double.valueOf(parcel.readDouble());
                }
            }
        }
        ParcelReader.finishHeader(parcel, end);
        // floatValue matters only when valueType is 1, where it replaces doubleValue.
        return new MeasurementEvent(valueType, name, timestamp, longValue, floatValue, stringValue, source, doubleValue);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MeasurementEvent[size];
    }
}
