/*
 * Parcelable record of one found Bluetooth device, with signal strength and raw data. Identity is
 * the BluetoothDevice alone, because equals and hashCode ignore rssi and data. The Parcel
 * constructor reads fields in the same order that writeToParcel writes them.
 */
package bluetooth.search;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫描到的蓝牙设备信息
 */
public class DeviceResult implements Parcelable {
   public BluetoothDevice device;
   
   public int rssi;
   
   public byte[] data;

   /**
    * Used for connected and bonded lookups, which have no signal reading, so rssi is 0 and data is
    * null.
    */
   public DeviceResult(BluetoothDevice device) {
      this.device = device;
      this.rssi = 0;
      this.data = null;
   }

   public DeviceResult(BluetoothDevice device, int rssi, byte[] data) {
      this.device = device;
      this.rssi = rssi;
      this.data = data;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      // Requires an exact class match, so a subclass instance never equals a DeviceResult. A null
      // device makes equals throw.
      if (o == null || DeviceResult.class != o.getClass()) return false;
      
      DeviceResult result = (DeviceResult) o;

      return device.equals(result.device);
   }

   @Override
   public int hashCode() {
      return this.device.hashCode();
   }

   @Override
   public String toString() {
      return "" + ", mac = " + device.getAddress();
   }
   
   /*
    * Parcel
    */
   
   public static final Creator<DeviceResult> CREATOR = new Creator<DeviceResult>() {
      @Override
      public DeviceResult createFromParcel(Parcel source) {
         return new DeviceResult(source);
      }

      @Override
      public DeviceResult[] newArray(int size) {
         return new DeviceResult[size];
      }
   };
   
   public DeviceResult(Parcel in) {
      // The read order must stay device, rssi, data, matching writeToParcel; reordering either
      // side misreads every later field. A null array written by writeByteArray comes back as
      // null.
      this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
      this.rssi = in.readInt();
      this.data = in.createByteArray();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // writeParcelable with flags 0 records the device's class name, which readParcelable uses
      // with BluetoothDevice's class loader to rebuild it.
      dest.writeParcelable(this.device, 0);
      dest.writeInt(this.rssi);
      dest.writeByteArray(this.data);
   }
}
