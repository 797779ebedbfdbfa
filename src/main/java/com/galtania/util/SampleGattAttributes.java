package com.galtania.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * Names of the GATT services and characteristics the app knows, keyed by lower-case UUID
 * string, including the lux meter's own service and its write and notify characteristics.
 */
public class SampleGattAttributes {
    private static HashMap<String, String> attributes = new HashMap<>();
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static String LUX_METER_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String LUX_METER_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static String LUX_METER_NOTIFY = "0000ffe2-0000-1000-8000-00805f9b34fb";

    static {
        // Services.
        attributes.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        attributes.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
        attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        attributes.put(LUX_METER_SERVICE, "Lux Meter Service");
        // Characteristics.
        attributes.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
        attributes.put("00002a01-0000-1000-8000-00805f9b34fb", "Appearance");
        attributes.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        attributes.put(LUX_METER_WRITE, "Lux Meter Write");
        attributes.put(LUX_METER_NOTIFY, "Lux Meter Notify");
        // Descriptors.
        attributes.put(CLIENT_CHARACTERISTIC_CONFIG, "Client Characteristic Configuration");
    }

    /**
     * Returns the known name of uuid (in either case), or defaultName when it is not in the table.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = uuid == null ? null : attributes.get(uuid.toLowerCase(Locale.US));
        return name == null ? defaultName : name;
    }
}
