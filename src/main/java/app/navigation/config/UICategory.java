/*
 * Describes one UI category: its url, normal and selected images and their size, title size and
 * colors, a decoration position and the parameters for opening its target. toRequest turns the
 * category into a NavigationInstruction that carries the url both directly and inside a small JSON
 * object. writeToParcel and UICategoryCreator share a fixed field order; the nullable colors and
 * position are stored as strings, with the literal "null" standing for a missing value, and the
 * target parameter is nested as a parcelable.
 */
package app.navigation.config;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;
import org.json.JSONException;
import org.json.JSONObject;

public final class UICategory implements Parcelable {
    /**
     * Creator used when reading from a parcel; it rebuilds instances in the order writeToParcel
     * writes them.
     */
    public static final UICategoryCreator CREATOR = new UICategoryCreator(null);
    public final float titleSize;
    /**
     * Colors may be null; they pass through the parcel as decimal strings.
     */
    public final Integer titleColor;
    public final Integer selectedTitleColor;
    /**
     * May be null; it is written by constant name, or as "null" when absent.
     */
    public final DecorationPosition decorationPosition;
    public final Size imageSize;
    public final String url;
    public final String image;
    public final String selectedImage;
    public final NavigationTargetParameter targetParameter;

    /**
     * Builds a NavigationInstruction from the url, the kind "ui", a JSON object {"url": url} and
     * this category's target parameter. The JSONException that JSONObject.put declares is rethrown
     * unchecked through sneakyThrow, so callers see no checked exception. With a null url the JSON
     * object stays empty, since org.json drops a key that is put with null.
     */
    public final NavigationInstruction toRequest() {
        try {
            String str = this.url;
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("url", this.url);
            return new NavigationInstruction(str, "ui", jSONObject, this.targetParameter);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public UICategory(String str, String str2, String str3, Size size, float f, Integer num, Integer num2, DecorationPosition decorationPosition, NavigationTargetParameter navigationTargetParameter) {
        // imageSize is the only argument checked for null here.
        Intrinsics.checkNotNullParameter(size, "imageSize");
        this.url = str;
        this.image = str2;
        this.selectedImage = str3;
        this.imageSize = size;
        this.titleSize = f;
        this.titleColor = num;
        this.selectedTitleColor = num2;
        this.decorationPosition = decorationPosition;
        this.targetParameter = navigationTargetParameter;
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UICategory)) {
            return false;
        }
        UICategory uICategory = (UICategory) obj;
        // titleSize is compared as a boxed Float, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches the floatToIntBits used in hashCode.
        return Intrinsics.areEqual(this.url, uICategory.url) && Intrinsics.areEqual(this.image, uICategory.image) && Intrinsics.areEqual(this.selectedImage, uICategory.selectedImage) && Intrinsics.areEqual(this.imageSize, uICategory.imageSize) && Intrinsics.areEqual((Object) Float.valueOf(this.titleSize), (Object) Float.valueOf(uICategory.titleSize)) && Intrinsics.areEqual(this.titleColor, uICategory.titleColor) && Intrinsics.areEqual(this.selectedTitleColor, uICategory.selectedTitleColor) && this.decorationPosition == uICategory.decorationPosition && Intrinsics.areEqual(this.targetParameter, uICategory.targetParameter);
    }

    public final int hashCode() {
        int hashCode = (this.imageSize.hashCode() + ((this.url.hashCode() * 31 + this.image.hashCode()) * 31 + this.selectedImage.hashCode()) * 31) * 31;
        int i = (Float.floatToIntBits(this.titleSize) + hashCode) * 31;
        Integer num = this.titleColor;
        int i2 = 0;
        int hashCode2 = (i + (num == null ? 0 : num.hashCode())) * 31;
        Integer num2 = this.selectedTitleColor;
        int hashCode3 = num2 == null ? 0 : num2.hashCode();
        DecorationPosition decorationPosition = this.decorationPosition;
        if (decorationPosition != null) {
            i2 = decorationPosition.hashCode();
        }
        return this.targetParameter.hashCode() + ((((hashCode3 + hashCode2) * 31) + i2) * 31);
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("UICategory(url=");
        m.append(this.url);
        m.append(", image=");
        m.append(this.image);
        m.append(", selectedImage=");
        m.append(this.selectedImage);
        m.append(", imageSize=");
        m.append(this.imageSize);
        m.append(", titleSize=");
        m.append(this.titleSize);
        m.append(", titleColor=");
        m.append(this.titleColor);
        m.append(", selectedTitleColor=");
        m.append(this.selectedTitleColor);
        m.append(", decorationPosition=");
        m.append(this.decorationPosition);
        m.append(", targetParameter=");
        m.append(this.targetParameter);
        m.append(')');
        return m.toString();
    }

    /**
     * The field order here is the contract with UICategoryCreator: three strings, the size, the
     * float, two color strings, the position name, then the target parameter.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        String str;
        String str2;
        String str3;
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.url);
        parcel.writeString(this.image);
        parcel.writeString(this.selectedImage);
        parcel.writeSize(this.imageSize);
        parcel.writeFloat(this.titleSize);
        Integer num = this.titleColor;
        String str4 = "null";
        // A missing color becomes the text "null"; a present one becomes its decimal form, for
        // example -16777216 for 0xFF000000.
        if (num == null || (str = num.toString()) == null) {
            str = str4;
        }
        parcel.writeString(str);
        Integer num2 = this.selectedTitleColor;
        if (num2 == null || (str2 = num2.toString()) == null) {
            str2 = str4;
        }
        parcel.writeString(str2);
        DecorationPosition decorationPosition = this.decorationPosition;
        if (decorationPosition != null) {
            str3 = decorationPosition.name();
        } else {
            str3 = str4;
        }
        parcel.writeString(str3);
        // The incoming flags are passed on to the nested parcelable.
        parcel.writeParcelable(this.targetParameter, i);
    }

    public static final class UICategoryCreator implements Parcelable.Creator {
        public UICategoryCreator(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            // url, image and selectedImage may be null, as the constructor allows.
            String url = parcel.readString();
            String image = parcel.readString();
            String selectedImage = parcel.readString();
            Size size = parcel.readSize();
            Intrinsics.checkNotNullExpressionValue(size, "source.readSize()");
            float titleSize = parcel.readFloat();
            // Colors and the position are written as strings, "null" standing for a missing value.
            String titleColorString = parcel.readString();
            // toIntOrNull turns the stored "null" text, or anything else that is not a valid int,
            // back into null; "-16777216" yields that int again.
            Integer titleColor = titleColorString == null ? null : StringsKt.toIntOrNull(titleColorString);
            String selectedTitleColorString = parcel.readString();
            Integer selectedTitleColor = selectedTitleColorString == null ? null : StringsKt.toIntOrNull(selectedTitleColorString);
            String positionName = parcel.readString();
            // The literal "null" maps back to no position; any other name goes to valueOf, which
            // throws IllegalArgumentException for a name that is not a constant.
            DecorationPosition decorationPosition = positionName == null || Intrinsics.areEqual(positionName, "null") ? null : DecorationPosition.valueOf(positionName);
            // Uses the target parameter class's loader; a missing value fails the not-null check
            // rather than yielding a category without parameters.
            Parcelable parcelable = parcel.readParcelable(NavigationTargetParameter.class.getClassLoader());
            Intrinsics.checkNotNull(parcelable);
            NavigationTargetParameter targetParameter = (NavigationTargetParameter) parcelable;
            return new UICategory(url, image, selectedImage, size, titleSize, titleColor, selectedTitleColor, decorationPosition, targetParameter);
        }

        /**
         * Sized array for the parcel reader; its elements start as null.
         */
        public Object[] newArray(int i) {
            return new UICategory[i];
        }
    }
}
