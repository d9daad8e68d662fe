/*
 * Runs the Bluetooth LE connection for one scanned lock device. On connect it marks the device
 * connected, resets the product's broadcast and sleep state and starts service discovery; after
 * discovery it picks the service, finds the characteristic and writes the notification descriptor.
 * A successful descriptor write starts the session command in the background. Replies that arrive
 * by notification or by read go to the manager's current command, which is then popped (except
 * StartSession) before the next queued command runs, with one pending RSSI read started between
 * commands. Every failure path ends in scheduleGattClose, which uses closingGatt to run one
 * background disconnect, close and scanner removal at a time.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.commands.BaseCommand;
import com.evvelix.mlbluetoothsdk.commands.Disconnect;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrail;
import com.evvelix.mlbluetoothsdk.commands.ReadBatteryLevel;
import com.evvelix.mlbluetoothsdk.commands.StartSession;
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;
import com.evvelix.mlbluetoothsdk.lockstate.Visibility;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
 * Callback from the Android API
 */
public class GattCallback extends BluetoothGattCallback {
    // Key used to decode the obfuscated UUID strings below
    private static final long DECRYPT_KEY = 8022109308853426112L;
    private static final String TAG = "BluetoothGattCallback";
    /**
     * Holds the connection flags, the gatt handle, the selected service UUID and the
     * characteristic that the commands and readPendingRssi use.
     */
    private final ClientDevice clientDevice;
    private final IMLLockScannerDelegate scannerDelegate;
    private final ScanCallback scanCallback;
    /**
     * Set by setProduct and null when the delegate knows no product for the device; only the
     * disconnect branch checks for null, and every other callback dereferences it.
     */
    private MLProduct product;
    /**
     * The bootloader and secure service UUIDs are alternatives chosen in selectServiceUuid; the
     * characteristic and descriptor UUIDs are looked up inside whichever service was chosen.
     */
    private static final UUID bootloaderServiceUuid = UUID.fromString(decryptString("", 0).intern());
    private static final UUID secureServiceUuid = UUID.fromString(decryptString("", 0).intern());
    private static final UUID characteristicUuid = UUID.fromString(decryptString("", 0).intern());
    private static final UUID descriptorUuid = UUID.fromString(decryptString("", 0).intern());
    // Guards against scheduling the GATT close more than once.
    private Boolean closingGatt = false;
    /**
     * A queue of RSSI callbacks waiting for onReadRemoteRssi; readPendingRssi appends to the end
     * and the callback removes index 0, so results are matched to callbacks in request order.
     */
    public List<MLCommandCallback<Integer>> rssiCompletedList = new ArrayList<>();

    public GattCallback(ClientDevice clientDevice, IMLLockScannerDelegate scannerDelegate, ScanCallback scanCallback) {
        this.clientDevice = clientDevice;
        this.scannerDelegate = scannerDelegate;
        this.scanCallback = scanCallback;
    }

    /**
     * Looks the product up by device id and, if it exists, copies onto it the memory map chosen by
     * the device's sku, the firmware version and the boot-mode flag; with no product it returns
     * null and configures nothing.
     */
    public MLProduct setProduct(ClientDevice clientDevice) {
        this.product = scannerDelegate.productForDevice(clientDevice.getDeviceIdString());
        if (product == null) {
            return null;
        }

        //region productConfiguration
        this.product.manager.memoryMap = TemporaryMemoryMap.memoryMapFor(clientDevice.sku);
        this.product.manager.firmwareVersion = clientDevice.firmwareVersion;
        this.product.inBootLoaderMode = clientDevice.isFWBootMode;
        //endregion
        return product;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        // Only a successful connect takes this branch; a connected state with a failure status is
        // neither connected nor disconnected, so it falls to the unknown-state close at the end.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            Logger.log("BLE State changed : CONNECTED " + product.deviceId);

            // Guards against a repeated connected report running the setup and service discovery a
            // second time.
            if (!clientDevice.isConnected) {
                // connect, now start service discovery.
                clientDevice.isConnected = true;
                clientDevice.isConnecting = false;

                // While connected the device is treated as awake, so visibility is reset and the
                // sleep countdown restarts from the moment of connection.
                product.getManager().updateBroadcastState(MLBroadcastState.awake);
                Visibility.resetVisibility(product);
                product.getManager().addStateChecks();
                product.getManager().restartAsleepCountdown();
                // A false return means discovery never started, so onServicesDiscovered will not
                // arrive and the connection is closed at once.
                if (!gatt.discoverServices()) {
                    Logger.log("Unable to discover services " + clientDevice.getDeviceIdString());
                    scheduleGattClose(gatt);
                    return;
                }
                Logger.log("Discovering services " + clientDevice.getDeviceIdString());
            }
            return;
        }

        // Handles a disconnect with any status; without a product the status code is passed to the
        // scanner delegate instead of the product delegate.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            clientDevice.isConnected = false;
            Logger.log(TAG, clientDevice.getDeviceIdString() + " -> DISCONNECTED - status: " + (status == BluetoothGatt.GATT_SUCCESS ? "SUCCESS" : status));
            if (product != null) {
                product.isConnected = false;
                product.getManager().completeDisconnectCallback();
                product.delegate.didDisconnect(product);
            } else {
                scannerDelegate.bluetoothFailedWithDisconnectCode(clientDevice.getDeviceIdString(), status);
            }
            // Closing is still needed after a disconnect to release the gatt handle; isConnected
            // is already false here, so disconnectAndClose skips its disconnect call and only
            // closes.
            scheduleGattClose(gatt);
            return;
        }

        // Any other report, such as a connect with a failure status, closes the connection.
        Logger.log(clientDevice.getDeviceIdString() + " State changed unknown? " + newState);
        scheduleGattClose(gatt);
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        if (checkStatus(status, gatt, "onServicesDiscovered")) {
            return;
        }

        Logger.log("Services discovered");

        // Must run before findCharacteristic, which reads the gattServiceUUID this sets.
        selectServiceUuid(gatt);

        // Stored so that commands and readPendingRssi can reach the connection later.
        clientDevice.gatt = gatt;
        clientDevice.characteristic = findCharacteristic(gatt);

        if (clientDevice.characteristic == null) {
            Logger.log("\t-> onServicesDiscovered characteristic is null" + product.deviceId);
            scheduleGattClose(gatt);
            return;
        }

        // The priority request is optional; if it throws, the exception is logged and setup goes
        // on.
        if (product.connectionPriority == BluetoothGatt.CONNECTION_PRIORITY_HIGH) {
            try {
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            } catch (Exception ex) {
                Logger.debugException(ex);
            }
        }

        Logger.log("\t-> onServicesDiscovered writing descriptor : " + product.deviceId);
        if (enableNotifications(gatt)) {
            Logger.log("\t-> writeDescriptor success : " + product.deviceId);
        } else {
            Logger.log("\t-> writeDescriptor FAILED : " + product.deviceId);
            scheduleGattClose(gatt);
        }
    }

    /**
     * Writes the enable-notification value to the characteristic's descriptor; a true result only
     * means the write was queued, and completion arrives in onDescriptorWrite. When the descriptor
     * is missing it closes and returns false, and the caller's second close request is ignored
     * while closingGatt is still set.
     */
    private boolean enableNotifications(BluetoothGatt gatt) {
        BluetoothGattDescriptor descriptor = clientDevice.characteristic.getDescriptor(descriptorUuid);

        if (descriptor == null) {
            scheduleGattClose(gatt);
            return false;
        }

        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * The MTU and PHY callbacks only pass through to the base class; neither change is acted on.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
        // A finished descriptor write means notifications are on, so the session can start.
        if (checkStatus(status, gatt, "onDescriptorWrite")) {
            return;
        }

        Logger.log("Preparing Start Command");

        // Runs the start-session command off the Bluetooth callback thread; the callback it is
        // given closes the connection, and an exception is reported to the product delegate as a
        // failed connect.
        AsyncJob.doInBackground(() -> {
            try {
                product.getManager().startSession(() -> scheduleGattClose(gatt)).execute(clientDevice, product);
            } catch (Exception e) {
                Logger.debugException(e);
                product.delegate.didFailToConnect(product, e);
            }
        });
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // On failure the oldest waiting callback gets an error straight away; exceptions such as
        // an empty queue are swallowed. On success the value is delivered in the background.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            try {
                rssiCompletedList.remove(0).result(null, new Exception("Unable to read rssi"));
            } catch (Exception e) {
                //empty
            }
            return;
        }

        AsyncJob.doInBackground(() -> {
            try {
                rssiCompletedList.remove(0).result(rssi, null);
            } catch (Exception e) {
                //empty
            }
        });
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {

        if (checkStatus(status, gatt, "onCharacteristicWrite")) {
            return;
        }

        // For a read-type command the write only sends the request, so the reply is fetched with
        // an explicit read whose result comes to onCharacteristicRead; replies to other commands
        // arrive as notifications in onCharacteristicChanged.
        if (isReadCommand(product.getManager().getCurrentCommand())) {
            AsyncJob.doInBackground(() -> {
                if (!gatt.readCharacteristic(characteristic)) {
                    Logger.log("read fail");
                    scheduleGattClose(gatt);
                }
            });
        }
    }

    /**
     * True only for ReadAuditTrail and ReadBatteryLevel; a null command gives false because
     * instanceof is false for null.
     */
    private static boolean isReadCommand(BaseCommand<?> cmd) {

        if (cmd instanceof ReadAuditTrail) {
            return true;
        }

        if (cmd instanceof ReadBatteryLevel) {
            return true;
        }

        return false;
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

        if (isReadCommand(product.getManager().getCurrentCommand())) {
            /**
             We don't do anything here from a read characteristic, because that is handled in
             characteristic read, so we return prematurely
             */
            return;
        }

        // Callback when device responds to a write with read on channel

        handleCharacteristic(gatt, characteristic);
    }
    /**
     * A failed read closes the connection, and the current command is not completed.
     */
    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        // Callback when "Read Characteristic" is called, returning that value.

        if (checkStatus(status, gatt, "onCharacteristicRead")) {
            return;
        }

        handleCharacteristic(gatt, characteristic);
    }

    /**
     * Passes the raw reply bytes to the current command's completion, then advances the queue in
     * the background. StartSession is neither popped nor used to restart the sleep countdown here.
     * With no current command the reply is dropped and no next command runs; any exception closes
     * the connection.
     */
    private void handleCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        AsyncJob.doInBackground(() -> {
            try {
                BaseCommand current = product.getManager().getCurrentCommand();
                if (current != null) {
                    current.completion(clientDevice, product, characteristic.getValue());
                    if (!(current instanceof StartSession)) {
                        product.getManager().restartAsleepCountdown();
                        product.getManager().popCurrentCommand();
                    }
                    executeNextCommand(gatt);
                }
            } catch (Exception e) {
                Logger.debugException(e);
                scheduleGattClose(gatt);
            }
        });
    }

    /*
     * Execute commands on the queue
     */
    private void executeNextCommand(BluetoothGatt gatt) {
        // Starting one pending RSSI read between commands keeps it from overlapping a command
        // write.
        readPendingRssi();

        product.getManager().nextCommand();

        // Once the queue is empty the idle connection is closed, unless a factory reset is in
        // progress.
        if (clientDevice == null || product.getManager().getCurrentCommand() == null) {
            if (!product.getManager().isInFactoryReset()) {
                scheduleGattClose(gatt);
            }
            return;
        }

        String name;
        boolean result = false;
        try {
            BaseCommand command = product.getManager().getCurrentCommand();
            name = command.getClass().getSimpleName();
            // A Disconnect command stores its callback so that completeDisconnectCallback can fire
            // it when the disconnected state arrives, and it is popped before it runs; the
            // function returns without logging a result.
            if (command instanceof Disconnect) {
                product.getManager().setDisconnectCallback(((Disconnect) command).getCallback());
                product.getManager().popCurrentCommand().execute(clientDevice, product);
                return;
            }
            // The result is only logged; a false return does not close the connection.
            result = command.execute(clientDevice, product);
        } catch (Exception e) {
            Logger.debugException(e);
            scheduleGattClose(gatt);
            // Marks the log line for a command that threw after the close was already scheduled.
            name = "unset";
        }

        if (result) {
            Logger.log("ExecuteCommand " + name + " SUCCESS");
        } else {
            Logger.log("Execute Command " + name + " FAIL");
        }
    }

    /**
     * Moves one pending callback per call into rssiCompletedList and starts the read. For example,
     * pending [a, b] becomes completed [a] and pending [b]. If the read cannot start, the entry
     * just added at the end is removed and failed, so the queue holds only callbacks that still
     * expect a response.
     */
    private void readPendingRssi() {
        if (!product.getManager().rssiPendingCallbackList.isEmpty()) {
            try {
                rssiCompletedList.add(product.getManager().rssiPendingCallbackList.remove(0));
                if (!clientDevice.gatt.readRemoteRssi()) {
                    throw new Exception("Unable to read rssi");
                }
            }catch (Exception e) {
                try {
                    rssiCompletedList.remove(rssiCompletedList.size() - 1).result(null, e);
                } catch (Exception ee) {
                    //empty
                }
            }
        }
    }

    /*
     * Select the service UUID from the discovered services.
     */
    private void selectServiceUuid(BluetoothGatt gatt) {

        // Every service is checked, so if both are present the later one in the list wins;
        // continue only skips the bootloader test for a service that already matched. If neither
        // matches, gattServiceUUID keeps its earlier value.
        for (BluetoothGattService service : gatt.getServices()) {
            UUID discovered = service.getUuid();
            if (discovered.equals(secureServiceUuid)) {
                clientDevice.gattServiceUUID = secureServiceUuid;
                Logger.log("Using secure service.");
                continue;
            }
            if (discovered.equals(bootloaderServiceUuid)) {
                clientDevice.gattServiceUUID = bootloaderServiceUuid;
                Logger.log("Using secure bootloader service.");
            }
        }

    }

    /**
     * Turns on local notifications and sets write-with-response on the characteristic; returns
     * null when either the service or the characteristic is missing.
     */
    private BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(clientDevice.gattServiceUUID);
        if (service != null) {
            BluetoothGattCharacteristic result = service.getCharacteristic(characteristicUuid);
            if (result != null) {
                gatt.setCharacteristicNotification(result, true);
                result.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            }
            return result;
        }
        return null;
    }

    /**
     * A true return tells the caller to stop, because the close has already been scheduled.
     */
    private boolean checkStatus(int status, BluetoothGatt gatt, String fname) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.log("GattFail " + status + " " + fname);
            scheduleGattClose(gatt);
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the background job starts and cleared when it ends, so close requests
     * made during that time are dropped.
     */
    private void scheduleGattClose(final BluetoothGatt gatt) {
        if (!closingGatt) {
            closingGatt = true;
            disconnectAndClose(gatt);
        }
    }

    /**
     * Disconnects only if the device is still marked connected, always closes a non-null gatt and
     * then removes the device from the scan callback; errors from disconnect and close are
     * ignored.
     */
    private void disconnectAndClose(final BluetoothGatt gatt) {
        AsyncJob.doInBackground(() -> {
            if(clientDevice != null) {
                if(clientDevice.isConnected) {
                    clientDevice.isConnected = false;
                    clientDevice.isConnecting = false;
                    try {
                        gatt.disconnect();
                    } catch (Exception e) {
                        //empty
                    }
                }
            }

            if (gatt != null) {
                try {
                    gatt.close();
                } catch (Exception e) {
                    //empty
                }
                Logger.log(TAG, "GATT closed.");
            }

            try {
                scanCallback.remove(clientDevice);
            } catch (Exception e) {
                Logger.debugException(e);
            }

            // Clearing the flag lets a later connection through this callback close again.
            closingGatt = false;
        });
    }

    /*
     * Decodes an obfuscated string using the shared decoder state.
     */
    private static String decryptString(String encrypted, int offset) {
        // Passes the characters and DECRYPT_KEY to a shared static helper while holding its lock,
        // which is needed because the loop index lives in shared static fields. From index 4 on,
        // it combines each character with one of the first four characters, its distance from
        // index 4 and DECRYPT_KEY, and returns only the characters after the first four.
        char[] chars = encrypted != null ? encrypted.toCharArray() : null;
        synchronized (com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.didDiscoverDevice) {
            char[] decoded = com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.didDiscoverDevice(DECRYPT_KEY,
                    chars, offset);
            com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.IMLLockScannerDelegate = 4;
            while (com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.IMLLockScannerDelegate
                    < decoded.length) {
                com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.BuildConfig = com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.IMLLockScannerDelegate
                        - 4;
                decoded[com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.IMLLockScannerDelegate] = (char) (int) (decoded[com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.IMLLockScannerDelegate]
                        ^ decoded[com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.IMLLockScannerDelegate
                        % 4] ^ com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.BuildConfig
                        * DECRYPT_KEY);
                com.evvelix.mlbluetoothsdk.commands.Protocol.IMLLockScannerDelegate.IMLLockScannerDelegate++;
            }
            return new String(decoded, 4, decoded.length - 4);
        }
    }
}
