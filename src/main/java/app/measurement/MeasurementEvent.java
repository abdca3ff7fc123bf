/*
 * Holds one named, timestamped value with a source string, stored in a Long, Double or String
 * field. It is sent across processes through MeasurementEventParcelHelper. The eight-argument
 * constructor rebuilds an event from parcel fields. The value-based constructors, including the
 * UserAttribute one, pick a single field from the value's runtime type. getValue returns whichever
 * field is set.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import checks.Arguments;
import parcel.ParcelBase;

public final class MeasurementEvent extends ParcelBase {
    public static final Parcelable.Creator<MeasurementEvent> CREATOR = new MeasurementEventParcelHelper();

    public final int valueType;

    public final String name;

    public final long timestamp;

    public final Long longValue;

    public final String stringValue;

    public final String source;

    public final Double doubleValue;

    public MeasurementEvent(int valueType, String name, long timestamp, Long longValue, Float floatValue, String stringValue, String source, Double doubleValue) {
        this.valueType = valueType;
        this.name = name;
        this.timestamp = timestamp;
        this.longValue = longValue;
        // For valueType 1 the float argument is widened into doubleValue and the doubleValue
        // argument is ignored: 1.5f gives 1.5, and null gives null. Any other type keeps
        // doubleValue as passed.
        this.doubleValue = valueType == 1 ? floatValue != null ? Double.valueOf(floatValue.doubleValue()) : null : doubleValue;
        this.stringValue = stringValue;
        this.source = source;
    }

    /**
     * valueType is always 2 here. Only Long, String and Double values are accepted, so an Integer
     * or a Float reaches the exception. A null value leaves all three fields null.
     */
    public MeasurementEvent(String name, long timestamp, Object value, String source) {
        Arguments.validate(name);
        this.valueType = 2;
        this.name = name;
        this.timestamp = timestamp;
        this.source = source;
        if (value == null) {
            this.longValue = null;
            this.doubleValue = null;
            this.stringValue = null;
        } else {
            if (value instanceof Long) {
                this.longValue = (Long) value;
                this.doubleValue = null;
                this.stringValue = null;
                return;
            }
            if (value instanceof String) {
                this.longValue = null;
                this.doubleValue = null;
                this.stringValue = (String) value;
            } else {
                if (value instanceof Double) {
                    this.longValue = null;
                    this.doubleValue = (Double) value;
                    this.stringValue = null;
                    return;
                }
                throw new IllegalArgumentException("User attribute given of un-supported type");
            }
        }
    }

    public MeasurementEvent(UserAttribute attribute) {
        this(attribute.name, attribute.timestamp, attribute.value, attribute.source);
    }

    /**
     * Checks Long, then Double, then String, and returns the first non-null. An event read from a
     * parcel may carry several of them, and then the Long wins. Returns null when none is set.
     */
    public final Object getValue() {
        Long longValue = this.longValue;
        if (longValue != null) {
            return longValue;
        }
        Double doubleValue = this.doubleValue;
        if (doubleValue != null) {
            return doubleValue;
        }
        String stringValue = this.stringValue;
        if (stringValue != null) {
            return stringValue;
        }
        return null;
    }

    /**
     * Field layout lives in the helper, so writing and CREATOR reading use one id scheme.
     */
    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        MeasurementEventParcelHelper.writeFields(this, parcel, flags);
    }
}
