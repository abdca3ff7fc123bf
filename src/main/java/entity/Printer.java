package entity;

/**
 * A cloud printer found by the BLE scan: its advertised name and its device address.
 */
public class Printer {
    public String address;
    public String name;

    @Override
    public String toString() {
        return "Printer[name=" + name + ", address=" + address + "]";
    }
}
