/*
 * Holds details of the device and its operating system, each set one by one through setters.
 */
package com.ixvevo.entities;

/**
 * The device details sent with a token request.
 */
public class Device {
    /**
     * Only this field can be read back; the model and OS fields have setters only.
     */
    protected String deviceId;
    protected String deviceModel;
    protected String osName;
    protected String osVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
