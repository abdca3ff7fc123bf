/*
 * Parcelable pair of ints for one search step: a type, which BluetoothSearchManager reads as 2 for
 * connected and 1 for bonded devices, and a count.
 */
package bluetooth.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索任务
 */
public class SearchTask implements Parcelable {
   public int type;
   
   public int count;
   
   
   /*
    * Parcel
    */

   public static final Creator<SearchTask> CREATOR = new Creator<SearchTask>() {
      @Override
      public SearchTask createFromParcel(Parcel source) {
         return new SearchTask(source);
      }

      @Override
      public SearchTask[] newArray(int size) {
         return new SearchTask[size];
      }
   };

   public SearchTask() {}
   
   public SearchTask(Parcel in) {
      // Fields are read in the order writeToParcel writes them, type then count; changing either
      // side breaks the other.
      this.type = in.readInt();
      this.count = in.readInt();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.type);
      dest.writeInt(this.count);
   }
}
