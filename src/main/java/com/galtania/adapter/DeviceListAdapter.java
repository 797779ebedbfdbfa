package com.galtania.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtania.luxmeter1010.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Bluetooth devices found by a scan, one device_item row each with the device's name
 * and address. A device is listed once however often the scan reports it.
 */
public class DeviceListAdapter extends BaseAdapter {
    private List<BluetoothDevice> devices = new ArrayList<>();
    private Context context;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds device unless one with the same address is already listed. The caller calls
     * notifyDataSetChanged afterwards.
     */
    public void addDevice(BluetoothDevice device) {
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.device_item, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.device_name);
        TextView address = (TextView) view.findViewById(R.id.device_address);
        BluetoothDevice device = devices.get(position);
        name.setText(device.getName());
        address.setText(device.getAddress());
        return view;
    }
}
