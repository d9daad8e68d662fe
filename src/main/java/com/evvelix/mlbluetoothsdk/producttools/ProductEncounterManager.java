/*
 * Records a lock encounter for a product by reading its battery level, then requesting the device
 * location, then sending a one-event audit trail to the telemetry client. If that upload fails but
 * the event carries coordinates, a time and a device id, the same data is saved as a local
 * Encounter and the caller gets "savedToDb"; otherwise the caller gets an error. Each step starts
 * from inside the previous step's callback, so they run strictly in that order. The battery
 * reading is kept in a field shared between those callbacks. Location is asked of FindMe only when
 * the license allows it and a location permission is granted.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.evvelix.mlbluetoothsdk.MLBluetoothSDK;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.database.EncounterData;
import com.evvelix.mlbluetoothsdk.database.entities.Encounter;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.models.MLBatteryLevelModel;
import com.evvelix.mlbluetoothsdk.online.VETelemetryClient;
import com.evvelix.mlbluetoothsdk.online.models.EncounterAuditTrail;
import com.evvelix.mlbluetoothsdk.online.models.EncounterEvent;
import com.evvelix.mlbluetoothsdk.utility.DateUtility;
import com.evvelix.mlbluetoothsdk.utility.internal.FindMe;

import java.util.Date;

public class ProductEncounterManager {

    ProductManager productManager;
    /**
     * Written by the battery callback and read later by the location callback, so overlapping
     * logEncounter calls on one instance share this value.
     */
    int batteryLevel;

    ProductEncounterManager(ProductManager productManager){
        this.productManager = productManager;
    }

    public void logEncounter(final Date lockTime, final MLCommandCallback<String> callback) {
        // call battery command to get battery level
        // then call request location to get lat, lon
        // log all of it in api
        productManager.product.readBatteryLevel(new MLCommandCallback<MLBatteryLevelModel>() {
            @Override
            public void result(MLBatteryLevelModel model, Exception exception) {
                // A missing battery model is recorded as 100 rather than ending the encounter, and
                // the read exception is ignored.
                if(model == null){
                    batteryLevel = 100;
                }else {
                    batteryLevel = model.batteryLevel;
                }

                requestLocation(new MLCommandCallback<Location>() {
                    @Override
                    public void result(Location result, Exception exception) {
                        // fetchLocation reports (null, null) when the license or permission is
                        // missing, so this branch still uploads, just with null coordinates; only
                        // a reported exception reaches the else branch.
                        if(exception == null){
                            // send to the online command api
                            EncounterAuditTrail encounterAuditTrail = buildAuditTrail(lockTime, result, batteryLevel);
                            VETelemetryClient.getClient().sendEncounterEvents(productManager.product.region, encounterAuditTrail,
                                    new MLCommandCallback() {
                                        @Override
                                        public void result(Object result, Exception e) {
                                            // On upload failure the data is kept locally only if
                                            // it has a location, so an encounter built without
                                            // coordinates ends in an error instead of being
                                            // stored.
                                            if(e == null){
                                                // save OK
                                                callback.result("success", null);
                                            }else{
                                                // save failed
                                                if(ProductEncounterManager.hasLocationEvent(encounterAuditTrail)){
                                                    // successful location found - commit to local db
                                                    Encounter encounter = buildEncounter(encounterAuditTrail);
                                                    EncounterData.saveEncounter(encounter);
                                                    callback.result("savedToDb", null);
                                                }else{
                                                    callback.result(null, new Exception("No location for offline encounter."));
                                                }
                                            }
                                        }
                                    });
                        }else{
                            // Handle location failure
                            callback.result(null, exception);
                        }
                    }
                });
            }
        });
    }

    static boolean hasLocationEvent(EncounterAuditTrail encounterAuditTrail) {
        // Only the first event is checked; buildAuditTrail always creates exactly one.
        EncounterEvent event = encounterAuditTrail.events[0];
        if (event == null) {
            return false;
        }

        // batteryLevel needs no check because it is a primitive int and always has a value.
        return (event.longitude != null && event.latitude != null && event.encounteredOn != null && event.deviceIdentifier != null);
    }

    final EncounterAuditTrail buildAuditTrail(Date dateTime, Location location, int batteryLevel) {
        EncounterAuditTrail encounterAuditTrail = new EncounterAuditTrail();
        EncounterEvent encounterEvent = new EncounterEvent();
        encounterEvent.deviceIdentifier = this.productManager.product.deviceId;
        // A null location leaves both coordinates null, which hasLocationEvent then treats as
        // having no location.
        encounterEvent.longitude = (location == null ? null : location.getLongitude());
        encounterEvent.latitude = (location == null ? null : location.getLatitude());
        encounterEvent.batteryLevel = batteryLevel;
        // encounteredOn holds the lock time passed into logEncounter, formatted as text, not the
        // time the upload happens.
        encounterEvent.encounteredOn = DateUtility.formatDate(dateTime);
        encounterAuditTrail.events = new EncounterEvent[]{
                encounterEvent
        };
        return encounterAuditTrail;
    }

    private Encounter buildEncounter(EncounterAuditTrail encounterAuditTrail) {
        Encounter encounter = new Encounter();
        encounter.deviceId = productManager.product.deviceId;
        encounter.longitude = encounterAuditTrail.events[0].longitude;
        encounter.latitude = encounterAuditTrail.events[0].latitude;
        encounter.batteryLevel = encounterAuditTrail.events[0].batteryLevel;
        encounter.encounteredOn = encounterAuditTrail.events[0].encounteredOn;
        // The local record stores the region's getValue(), while the upload passes the region
        // object itself.
        encounter.region = this.productManager.product.region.getValue();
        return encounter;
    }

    static void requestLocation(final MLCommandCallback<Location> callback){
        fetchLocation(callback);
    }

    private static boolean hasLocationPermission(Context context){
        // Either the coarse or the fine permission is enough to proceed.
        return (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private static void fetchLocation(final MLCommandCallback<Location> callback){

        // check entitlement
        if(!LicenseManager.canRetrieveLocation()){
            // A license that does not allow location is reported like a success with no location,
            // so the encounter is still uploaded without coordinates.
            callback.result(null, null);
        }else {
            if(hasLocationPermission(MLBluetoothSDK.getMLContext())){
                try{
                    FindMe.now(callback);
                }catch (NullPointerException ex){
                    // A NullPointerException from FindMe.now becomes an error result, which
                    // logEncounter passes on to its caller without uploading anything.
                    callback.result(null, new NullPointerException());
                    return;
                }
            }else{
                // With no permission granted, the result is the same as a license denial: no
                // location and no error.
                callback.result(null, null);
            }
        }
    }
}
