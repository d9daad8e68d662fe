package com.evvelix.mlbluetoothsdk.Interfaces;

import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;
import com.evvelix.mlbluetoothsdk.lockstate.LockState;
import com.evvelix.mlbluetoothsdk.models.MLFirmwareUpdateStatus;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;

public interface IMLProductDelegate
{

    /*
   * Confirms that an MLProduct has connected
   */
    void didConnect(MLProduct product);

    /*
       * Confirms that an MLProduct has failed to connect
       */

    void didFailToConnect(MLProduct product, Exception e);

    /*
     * Confirms that an MLProduct has disconnected
     */
    void didDisconnect(MLProduct product);

    /*
   * Informs the delegate that the state of an MLProduct has changed. Look at MLBroadcastState enum for supported states
   */
    void didChangeState(MLProduct product, MLBroadcastState newState);

    /*
   * Informs the delegate that you need to upload the new data
   */
    void shouldUpdateProductData(MLProduct product);

    /*
   * Informs the delegate that audit entries have been successfully uploaded
   */
    void didUploadAuditEntries(MLProduct product, MLAuditTrailEntry[] auditEntries);

    /*
     * Informs the delegate that audit entries have been read from the product
     */
    void didReadAuditEntries(MLProduct product, MLAuditTrailEntry[] auditEntries);

    /*
     * Informs the delegate to provide the latest update status
     */
    void firmwareUpdateStatusUpdate(MLProduct product, MLFirmwareUpdateStatus firmwareUpdateStatus);

    /*
     * Informs the delegate to provide the latest lock state
     */
    void onLockStateChange(MLProduct product, LockState lockState);



}
