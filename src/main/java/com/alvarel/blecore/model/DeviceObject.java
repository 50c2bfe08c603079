package com.alvarel.blecore.model;

import java.io.Serializable;

/** A pen found nearby: its name and Bluetooth address. */
public class DeviceObject implements Serializable {
    public String name;
    public String address;

    /**
     * Serializable, so it can be put in an Intent or Bundle.
     */
    public DeviceObject(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
