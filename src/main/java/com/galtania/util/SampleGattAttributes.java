package com.galtania.util;

/**
 * UUIDs of the lux meter's own service, its write and notify characteristics, and the descriptor
 * that switches notifications on.
 */
public class SampleGattAttributes {
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static String LUX_METER_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String LUX_METER_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static String LUX_METER_NOTIFY = "0000ffe2-0000-1000-8000-00805f9b34fb";
}
