package com.evvelix.mlbluetoothsdk.models.audittrail;

import com.evvelix.mlbluetoothsdk.enums.MLTemperatureEventType;

/**
 * A temperature event. Byte 4 holds the event type (low, normal, high) and byte 5 the temperature
 * in degrees Celsius as a signed byte; missing bytes leave the fields null.
 */
public class TemperatureStatus extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public TemperatureStatus parse(BasicEntry entry) {
        if (entry.data.length > INTEGER_BYTES + 1) {
            setTemperatureEventType(MLTemperatureEventType.of(entry.data[INTEGER_BYTES]));
            setTemperatureDegreesCelcius((int) entry.data[INTEGER_BYTES + 1]);
        }
        return this;
    }

}
