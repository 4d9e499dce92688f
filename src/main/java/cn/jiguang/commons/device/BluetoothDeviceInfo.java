/*
 * Plain holder for one Bluetooth device's name, MAC, state, device, hardware type and flags
 * strings, with a text form.
 */
package cn.jiguang.commons.device;

import androidx.concurrent.futures.a_2;

public class BluetoothDeviceInfo {

    public String name;
    public String mac;
    public String state;
    public String device;
    public String hwType;
    public String flags;

    @Override
    public String toString() {
        // Device prints before state, not in field order, and a null string field from name
        // through hwType prints as "null".
        return a_2.i(new StringBuilder("").append(this.name).append("', mac='").append(this.mac)
                .append("', device='").append(this.device).append("', state='").append(this.state)
                .append("', hwType='").append(this.hwType).append("', flags='"), this.flags, "'}");
    }
}
