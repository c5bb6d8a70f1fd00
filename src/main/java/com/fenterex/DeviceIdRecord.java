/*
 * A plain holder of two strings for JSON serialization. devImei has a setter only.
 */
package com.fenterex;

public class DeviceIdRecord {
    private String dev;
    private String devImei;

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setDevImei(String devImei) {
        this.devImei = devImei;
    }
}
