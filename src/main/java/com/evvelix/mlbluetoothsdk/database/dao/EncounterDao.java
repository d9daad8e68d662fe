/*
 * Data access for offline encounters: insert one, delete one by id, delete all for a device, read
 * all.
 */
package com.evvelix.mlbluetoothsdk.database.dao;

import com.evvelix.mlbluetoothsdk.database.entities.Encounter;

import java.util.List;

public interface EncounterDao {
    List<Encounter> getAllEncounters();

    void delete(Encounter encounter);

    void insertEncounter(Encounter encounter);

    void deleteForId(String deviceId);
}
