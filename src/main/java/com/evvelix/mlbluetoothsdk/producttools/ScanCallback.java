/*
 * Turns BLE scan results into GATT connections for known lock products. Each advertisement is
 * parsed into a ClientDevice and filtered by service UUID and by whether it is already tracked.
 * Either the product's manager or the scanner delegate then decides whether to connect. Region
 * licensing and session prerequisites are checked next, and a connection is opened on a background
 * job. currentDevices is the shared registry keyed by device id: a device is added just before
 * connecting and removed by remove() whenever setup fails, so later advertisements can retry.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLBluetoothSDK;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.Scanner;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;
import com.evvelix.mlbluetoothsdk.errors.MLCannotOperateInRegionError;
import com.evvelix.mlbluetoothsdk.errors.MLCouldNotStartSessionError;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.lockstate.Visibility;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScanCallback extends android.bluetooth.le.ScanCallback {

    /**
     * Entries are removed from the background connect job as well as from scan callbacks, so the
     * map is a ConcurrentHashMap.
     */
    public Map<Long, ClientDevice> currentDevices;

    // Device ids handed to the firmware update acknowledgement
    private List<String> firmwareAckDeviceIds = new ArrayList<>();

    public IMLLockScannerDelegate scannerDelegate;

    public ScanCallback(final Scanner scanner, IMLLockScannerDelegate scannerDelegate) {
        this.scannerDelegate = scannerDelegate;
        if (this.currentDevices == null) {
            this.currentDevices = new ConcurrentHashMap<>();
        }
    }

    // True when the product has everything needed to start a session
    private static boolean hasSessionRequirements(final MLProduct product) {
        // A null product fails here, so this check also covers a delegate that returned no
        // product.
        if (product == null) {
            return false;
        }
        if (product.expectedFirmwareVersion == null) {
            return false;
        }
        if (product.manager.key == null) {
            return false;
        }
        return product.manager.profile != null;
    }

    private static void applyKeyIndex(final MLProduct product, ClientDevice clientDevice) {
        // Advertisements in firmware boot mode, and advertisements without a key index, leave the
        // expected key index unchanged.
        if (clientDevice.isFWBootMode) {
            return;
        }
        if (clientDevice.keyIndex == null) {
            return;
        }
        product.manager.expectedKeyIndex = clientDevice.keyIndex;
        Logger.log(new StringBuilder().append(product.deviceId).append(" Key Index : ")
                .append(product.manager.expectedKeyIndex).toString());
    }

    // Returns true when acknowledging the firmware updates failed
    private boolean acknowledgeFirmwareUpdates(final MLProduct product, ClientDevice clientDevice) {
        // Only normal-mode devices whose firmware the manager rejects attempt the acknowledgement,
        // using the shared id list. Only an exception from ackFWUpdates returns true, which makes
        // onScanResult stop.
        if (!clientDevice.isFWBootMode && !product.manager.firmwareValid()) {
            if (product.expectedFirmwareVersion == null) {
                product.delegate.didFailToConnect(product, new MLCouldNotStartSessionError("Could not start session because expectedFirmware version has not been set. Call MLProduct setExpectedFirmwareVersion"));
                remove(clientDevice);
            }
            try {
                Logger.log("Trying the fw ack");
                product.getManager().ackFWUpdates(this.firmwareAckDeviceIds);
            } catch (Exception e) {
                Logger.log("Ack Exception: ");
                Logger.debugException(e);
                return true;
            }
            return false;
        }
        // In boot mode, or with valid firmware, the product's id is dropped from the
        // acknowledgement list.
        this.firmwareAckDeviceIds.remove(product.deviceId);
        return false;
    }

    private void connect(BluetoothDevice bluetoothDevice, ClientDevice clientDevice) {
        clientDevice.isConnecting = true;
        GattCallback callback = new GattCallback(clientDevice, scannerDelegate, this);
        // A null from setProduct means no product could be bound to the callback. Removing the
        // device from the registry lets a later advertisement try again.
        if (callback.setProduct(clientDevice) == null) {
            remove(clientDevice);
            return;
        }
        AsyncJob.doInBackground(() -> {
            // Below API level 23 the three-argument connectGatt is used; otherwise
            // BluetoothDevice.TRANSPORT_LE is passed explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                clientDevice.gatt = bluetoothDevice.connectGatt(MLBluetoothSDK.getMLContext(), false, callback);
            } else {
                clientDevice.gatt = bluetoothDevice.connectGatt(MLBluetoothSDK.getMLContext(), false, callback, BluetoothDevice.TRANSPORT_LE);
            }
            // connectGatt can return null. The registry entry is then cleared so the device is not
            // filtered out forever.
            if (clientDevice.gatt == null) {
                Logger.log("Gatt is null");
                remove(clientDevice);
            }
        });
    }

    public synchronized Boolean currentDevicesContains(final ClientDevice clientDevice) {
        Map<Long, ClientDevice> devices = this.currentDevices;
        if (devices == null) {
            return Boolean.FALSE;
        }
        try {
            // Any exception from the lookup, such as a null clientDevice, is reported as "not
            // contained".
            return devices.containsKey(clientDevice.deviceId);
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    public void remove(ClientDevice client) {
        try {
            this.currentDevices.remove(Long.valueOf(client.deviceId));
        } catch (NullPointerException e) {
            // Nothing to remove
        }
    }

    @Override
    public void onScanResult(final int callbackType, final ScanResult result) {
        // Results without a scan record cannot be parsed into a ClientDevice, so they are ignored
        // along with missing delegate or registry.
        if (scannerDelegate == null || currentDevices == null || result == null || result.getScanRecord() == null) {
            return;
        }
        ClientDevice device;
        try {
            device = new ClientDevice(result.getDevice(), result.getScanRecord());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Advertisements whose service UUID is not a recognised product are dropped before the
        // delegate hears about them.
        if (!ClientDevice.isValidProduct(device.serviceUUID.toString())) {
            return;
        }
        // A tracked device is skipped. This stops repeated advertisements during a connection
        // attempt from starting a second GATT connection.
        if (currentDevicesContains(device)) {
            Logger.warn("Discovered device is already connected or connecting:  " + device.getDeviceIdString());
            return;
        }
        this.scannerDelegate.didDiscoverDevice(device.getDeviceIdString());
        MLProduct productForDevice = MLProductBase.applyFirmwareVersion(this.scannerDelegate.productForDevice(device.getDeviceIdString()), device.firmwareVersion);

        boolean shouldConnect;

        // A known product decides through its manager, which sees the delegate, device and full
        // scan result. An unknown id is decided by the delegate from id and RSSI alone.
        if (productForDevice != null) {
            Visibility.resetVisibility(productForDevice);
            shouldConnect = productForDevice.manager.shouldConnect(scannerDelegate, device, result);
        } else {
            shouldConnect = this.scannerDelegate.shouldConnect(device.getDeviceIdString(), result.getRssi());
        }

        if (!shouldConnect) {
            return;
        }
        if (!hasSessionRequirements(productForDevice)) {
            // Ask the delegate again in case the product was set up during discovery
            productForDevice = MLProductBase.applyFirmwareVersion(this.scannerDelegate.productForDevice(device.getDeviceIdString()), device.firmwareVersion);
        }
        // The region check comes before the session check, so a product outside its permitted
        // region reports MLCannotOperateInRegionError, even if it also lacks a key or profile.
        if (productForDevice == null) {
            return;
        } else if (!LicenseManager.isPermittedInSelectedRegion(productForDevice)) {
            productForDevice.delegate.didFailToConnect(productForDevice, new MLCannotOperateInRegionError(productForDevice.region));
            return;
        } else if (!hasSessionRequirements(productForDevice)) {
            productForDevice.delegate.didFailToConnect(productForDevice, new MLCouldNotStartSessionError());
            return;
        }

        // Boot mode is recorded before the key index and acknowledgement steps, which both branch
        // on it.
        productForDevice.inBootLoaderMode = device.isFWBootMode;
        applyKeyIndex(productForDevice, device);
        if (acknowledgeFirmwareUpdates(productForDevice, device)) {
            return;
        }
        // After the acknowledgement attempt, normal-mode devices with invalid firmware stop here.
        // Boot-mode devices continue so they can be connected for the update.
        if (!productForDevice.manager.firmwareValid() && !device.isFWBootMode) {
            return;
        }
        if (!device.isConnected && !device.isConnecting) {
            try {
                Logger.log("Trying connect " + productForDevice.deviceId);
                // The device is registered before connect() runs. This way the failure paths
                // inside connect() have an entry to remove, and later advertisements are filtered
                // at currentDevicesContains.
                currentDevices.put(device.deviceId, device);
                device.isConnected = false;
                connect(device.bluetoothDevice, device);
                Logger.log("Connecting To Product " + device.getDeviceIdString());
                // Boot-mode devices report the firmwareUpdate state as soon as the connection is
                // started, before any GATT callback arrives.
                if (device.isFWBootMode) {
                    productForDevice.delegate.didChangeState(productForDevice, MLBroadcastState.firmwareUpdate);
                }
            } catch (Exception e) {
                Logger.log("Add device exception: " + e.getMessage());
            }
            return;
        }
        Logger.log("is already connected or connecting");
    }

    @Override
    public void onScanFailed(final int errorCode) {
        super.onScanFailed(errorCode);
        try {
            // Only UnsupportedOperationException from the delegate is logged and swallowed. Other
            // exceptions propagate to the caller.
            this.scannerDelegate.onScanFailed(errorCode);
        } catch (final UnsupportedOperationException ex) {
            Logger.debugException(ex);
        }
    }
}
