package com.evvelix.mlbluetoothsdk.models.audittrail;

import java.util.ArrayList;

/**
 * A block of audit entries read from the lock, starting at the lock's index firstIndex.
 */
public class AuditTrail {
    public int firstIndex;
    public ArrayList<IAuditTrailEntry> entries = new ArrayList<>();

    /**
     * A copy with its own entry list; the entries themselves are shared.
     */
    public AuditTrail copy() {
        AuditTrail copy = new AuditTrail();
        copy.firstIndex = firstIndex;
        copy.entries = new ArrayList<>(entries);
        return copy;
    }
}
