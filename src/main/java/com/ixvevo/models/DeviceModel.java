/*
 * Gathers device facts once at construction: an ID, the OS release name, the SDK level and a
 * manufacturer-plus-model label. init fills the protected fields in a fixed order and sets
 * initialized. getDevice copies the ID, model, OS name and OS version into a new Device entity,
 * calling init again first if initialized is false.
 */
package com.ixvevo.models;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.ixvevo.entities.Device;

import java.util.UUID;

import javax.inject.Inject;

public class DeviceModel
{
    protected Context context;
    protected String deviceId;
    protected String deviceModel;
    protected String osName;
    protected String osVersion;
    protected String carrierId;
    protected boolean initialized = false;

    @Inject
    public DeviceModel(Context ctx)
    {
        this.context = ctx;
        // Calling init here means every field is filled before any getter runs.
        init();
    }

    public void init()
    {
        this.initDeviceId();
        this.initOsName();
        this.initOsVersion();
        this.initCarrierId();
        this.initDeviceModel();
        initialized = true;
    }

    protected void initDeviceModel()
    {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // Model alone is kept when it already starts with the manufacturer. For example, "Pixel 5"
        // from "Google" becomes "Google Pixel 5", but "Google Pixel" stays as it is. The
        // startsWith check is case-sensitive.
        deviceModel = model;
        if (!model.startsWith(manufacturer)) {
            deviceModel = manufacturer + " " + model;
        }
    }
    protected void initDeviceId()
    {
        // The pseudo ID is the fallback; it stays if the telephony lookup throws or finds none.
        String devId = this.getUniquePsuedoID();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the service lookup or getDeviceId is logged to Crashlytics, and
            // the pseudo ID is kept.
            String telephonyId = telephonyManager.getDeviceId();
            if (telephonyId != null)
                devId = telephonyId;
        }
        catch (Exception e){Crashlytics.logException(e);}

        this.deviceId = devId;
    }

    /**
     * The prefix "35" is followed by seven digits, each the length of a build property mod 10. A
     * BOARD of length 12 gives 2. The two strings' int hash codes become the UUID's high and low
     * longs.
     */
    public static String getUniquePsuedoID()
    {
        // Short ID built from the lengths of several build properties
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial = "unknown";
        try
        {
            // SERIAL is read by reflection; any failure logs the exception and falls back to
            // "unknown".
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
            serial = "unknown";
        }
        // Combine the values using the UUID class to create a unique identifier
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    protected void initOsName()
    {
        // osName holds this placeholder only if reading RELEASE throws.
        final String unknown= "Unknown-Android-Version";

        osName = unknown;
        try
        {   osName = android.os.Build.VERSION.RELEASE;   }
        catch(Exception e)
        {   }
    }

    protected void initOsVersion()
    {
        // SDK_INT as a decimal string, e.g. 21 becomes "21".
        osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    protected void initCarrierId()
    {

    }

    public Device getDevice()
    {
        // The constructor already ran init, so this branch runs again only if initialized was
        // cleared.
        if(!initialized)
            this.init();
        // Each call returns a new Device built from the current field values.
        Device device = new Device();

        device.setDeviceId(this.deviceId);
        device.setDeviceModel(this.deviceModel);
        device.setOsName(this.osName);
        device.setOsVersion(this.osVersion);
        return device;
    }

    public Context getContext() {
        return context;
    }
}
