/*
 * Plain holder for one Wi-Fi reading: time, SSID, state, signal level and MAC address, with a
 * JLocationWifiInfo{...} text form.
 */
package cn.jiguang.commons.device;

import androidx.concurrent.futures.a_2;

public class LocationWifiInfo {
    public long time;
    public String ssid;
    public String state;
    public int level;
    public String macAddress;

    @Override
    public String toString() {
        // Fields print in declaration order; the builder, macAddress and the closing text go to
        // the shared helper for the final segment.
        return a_2.i(new StringBuilder("JLocationWifiInfo{time=").append(time).append(", ssid='").append(ssid)
                .append("', state='").append(state).append("', level=").append(level).append(", macAddress='"),
                macAddress, "'}");
    }
}
