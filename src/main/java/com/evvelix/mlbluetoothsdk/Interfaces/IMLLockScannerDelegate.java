package com.evvelix.mlbluetoothsdk.Interfaces;

import com.evvelix.mlbluetoothsdk.MLProduct;

public interface IMLLockScannerDelegate
{

    /*
     * Called when a lock has been discovered
     */
    void didDiscoverDevice(String deviceid);

    /*
     * the framework will ask you if it needs
     * to connect to the lock based on the rssi value of the lock
     * you can look up the lock based on its mac address
     */
    boolean shouldConnect(String macAddress, int rssi);

    //return the product when the framework asks for the product
    MLProduct productForDevice(String deviceAddress);

    /*
    * Called BT adapter is turned off
     */
    void bluetoothDown();

    /*
    * Called BT adapter is turned on
     */
    void bluetoothReady();

    /*
    * Called when scan failes
     */
    void onScanFailed(int errorCode);


        /*
        * Called when BT fails
         */
    void bluetoothFailedWithDisconnectCode(String macAddress, int status);

}
