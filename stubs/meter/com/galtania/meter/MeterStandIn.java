/*
 * Stand-in for the Bluetooth LE light meter, which no machine here has. It lives in Robolectric's
 * Bluetooth shadows: it shows up in the app's LE scans, takes the app's GATT connection, offers the
 * meter's four services and answers the app's commands as ../shared/meter-protocol.md says, from
 * a state of its own (light, temperature, settings, clock and memories).
 */
package com.galtania.meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.galtania.util.SampleGattAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class MeterStandIn {
    public static final String NAME = "LuxMeter1010";
    public static final String ADDRESS = "02:4C:55:58:10:10";

    public double lux, celsius;
    public int interval = 10, luxUnit, temUnit, alarm, high, low;
    public boolean autoRecording;
    public final List<Integer> autoMemory = new ArrayList<>(), manualMemory = new ArrayList<>();
    private long clock, lastRecord;

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    /** Switches the meter on: from now on the app can find it and connect to it. */
    public MeterStandIn(double lux, double celsius) {
        this.lux = lux;
        this.celsius = celsius;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Reports the meter to every LE scan that is running. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The meter drops the connection. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    /** Moves the meter's own clock on; while auto recording, a record is stored every interval. */
    public synchronized void elapse(int seconds) {
        clock += seconds * 1000L;
        while (autoRecording && clock - lastRecord >= interval * 1000L) {
            lastRecord += interval * 1000L;
            autoMemory.add(record());
        }
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        app = shadowOf(gatt).getGattCallback();
        String[] services = {"00001800-0000-1000-8000-00805f9b34fb", "00001801-0000-1000-8000-00805f9b34fb",
                "0000180a-0000-1000-8000-00805f9b34fb", SampleGattAttributes.LUX_METER_SERVICE};
        for (int i = 0; i < services.length; i++) {
            final int order = i;
            // Robolectric keeps discoverable services in a HashSet: these hash codes keep their order.
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(services[i]),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY) {
                @Override
                public int hashCode() {
                    return order;
                }
            };
            if (i == 3) {
                service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.LUX_METER_WRITE),
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                notify = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.LUX_METER_NOTIFY),
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                        BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(notify);
            }
            shadowOf(gatt).addDiscoverableService(service);
        }
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                answer(c.getValue());
            }
        });
        // A real meter reports the connection after connectGatt has returned.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(ADDRESS));
    }

    private synchronized void answer(byte[] command) {
        if (command == null || command.length < 4 || command[0] != 0x57 || command[1] != 0x48) {
            return;
        }
        elapse(0);
        byte[] data = Arrays.copyOfRange(command, 4, command.length);
        switch (command[2] & 0xff) {
            case 0x01: {
                int temperature = (int) Math.round(celsius * 10);
                int[] light = light(0xffff);
                send(light[0], temperature >> 8, temperature, light[1] >> 8, light[1]);
                break;
            }
            case 0x81: interval = data[0] & 0xff; echo(command); break;
            case 0x82: luxUnit = data[0]; temUnit = data[1]; echo(command); break;
            case 0x84: high = number(data); echo(command); break;
            case 0x85: low = number(data); echo(command); break;
            case 0x0d: alarm = data[0]; echo(command); break;
            case 0x02:
                autoRecording = data[0] == 1;
                lastRecord = clock;
                echo(command);
                break;
            case 0x03: count(0x03, autoMemory); break;
            case 0x04: memory(autoMemory); break;
            case 0x05: manualMemory.add(record()); count(0x05, manualMemory); break;
            case 0x06: count(0x06, manualMemory); break;
            case 0x07: memory(manualMemory); break;
            case 0x08: autoMemory.clear(); echo(command); break;
            case 0x09: manualMemory.clear(); echo(command); break;
            default:
        }
    }

    /** A stored record: the range in the top 2 bits, the lux in 0.1 lux before the range factor below. */
    private int record() {
        int[] light = light(0x3fff);
        return light[0] << 14 | light[1];
    }

    /** The light as {range, value}: the smallest range whose value (0.1 lux over its factor) is at most max. */
    private int[] light(int max) {
        int light = (int) Math.round(lux * 10);
        int range = 0;
        while (range < 3 && light / Math.pow(10, range) > max) {
            range++;
        }
        return new int[]{range, (int) Math.round(light / Math.pow(10, range))};
    }

    private static int number(byte[] data) {
        return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | data[3] & 0xff;
    }

    private void count(int command, List<Integer> memory) {
        send(command, 0x02, memory.size() >> 8, memory.size());
    }

    private void memory(List<Integer> memory) {
        byte[] bytes = new byte[memory.size() * 2 + 1];
        int sum = 0;
        for (int i = 0; i < memory.size(); i++) {
            bytes[i * 2] = (byte) (memory.get(i) >> 8);
            bytes[i * 2 + 1] = memory.get(i).byteValue();
            sum += (bytes[i * 2] & 0xff) + (bytes[i * 2 + 1] & 0xff);
        }
        bytes[bytes.length - 1] = (byte) sum;
        for (int from = 0; from < bytes.length; from += 20) {
            notifyApp(Arrays.copyOfRange(bytes, from, Math.min(from + 20, bytes.length)));
        }
    }

    private void echo(byte[] command) {
        byte[] answer = new byte[command.length + 1];
        answer[0] = (byte) 0xff;
        answer[1] = 0x57;
        answer[2] = 0x4c;
        System.arraycopy(command, 2, answer, 3, command.length - 2);
        notifyApp(answer);
    }

    private void send(int... values) {
        byte[] answer = new byte[values.length + 3];
        answer[0] = (byte) 0xff;
        answer[1] = 0x57;
        answer[2] = 0x4c;
        for (int i = 0; i < values.length; i++) {
            answer[i + 3] = (byte) values[i];
        }
        notifyApp(answer);
    }

    /** Notifies only once the app has enabled notifications through the descriptor. */
    private void notifyApp(byte[] value) {
        BluetoothGattDescriptor config = notify.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            notify.setValue(value);
            app.onCharacteristicChanged(gatt, notify);
        }
    }
}
