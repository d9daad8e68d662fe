package com.evvelix.mlbluetoothsdk;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.database.DatabaseML;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.license.ApiAuthModel;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.license.LicenseModel;
import com.evvelix.mlbluetoothsdk.online.VESdkWebClient;
import com.evvelix.mlbluetoothsdk.online.VETelemetryClient;
import com.evvelix.mlbluetoothsdk.online.VETimeClient;
import com.evvelix.mlbluetoothsdk.utility.EpochDateDeserializer;
import com.google.gson.GsonBuilder;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.Interfaces.IMLProductDelegate;
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;
import com.evvelix.mlbluetoothsdk.lockstate.LockState;
import com.evvelix.mlbluetoothsdk.models.MLFirmwareUpdateStatus;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test-only seams. The licence stays refused for every caller (its key data is hidden), so tests
 * begin behind it: they put the state getInstance leaves after a valid licence into the SDK's
 * classes by reflection. Nothing here is reachable from the app.
 */
final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * A licence model as useLicense parses it: expiry in epoch milliseconds and the allowed
     * CommandType and SettingType codes.
     */
    static LicenseModel licence(long expireMillis, int[] commands, int[] settings) {
        String json = "{\"expireDate\":" + expireMillis + ",\"commands\":" + Arrays.toString(commands)
                + ",\"settings\":" + Arrays.toString(settings) + "}";
        return new GsonBuilder().registerTypeAdapter(Date.class, new EpochDateDeserializer()).create()
                .fromJson(json, LicenseModel.class);
    }

    static ApiAuthModel server(String url, String li, String pw, MLRegion region) {
        ApiAuthModel model = new ApiAuthModel();
        model.Url = url;
        model.Li = li;
        model.Pw = pw;
        model.R = region == null ? null : region.getValue();
        return model;
    }

    /**
     * Leaves the SDK as getInstance leaves it after a valid licence: the licence models set, the
     * context kept, the instance made and the database opened. The server clients are dropped so
     * that they are built again from these models when first used, and receivers that earlier
     * tests left registered are dropped with the local broadcast manager.
     */
    static MLBluetoothSDK behindLicence(Context context, LicenseModel licence, ApiAuthModel web, ApiAuthModel... regional)
            throws Exception {
        Map<MLRegion, ApiAuthModel> models = new LinkedHashMap<>();
        for (ApiAuthModel model : regional) {
            models.put(MLRegion.fromString(model.R), model);
        }
        LicenseManager manager = LicenseManager.getInstance();
        set(manager, "licenseModel", licence);
        set(manager, "apiAuthModels", models);
        set(manager, "webApiLicense", web);
        manager.isValid = true;
        set(VETelemetryClient.class, "instance", null);
        set(VESdkWebClient.class, "instance", null);
        set(VETimeClient.class, "INSTANCE", null);
        set(MLBluetoothSDK.class, "contextRef", new WeakReference<>(context));
        set(MLBluetoothSDK.class, "lockScannerDelegate", null);
        set(LocalBroadcastManager.class, "mInstance", null);
        Constructor<MLBluetoothSDK> constructor = MLBluetoothSDK.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MLBluetoothSDK sdk = constructor.newInstance();
        set(MLBluetoothSDK.class, "instance", sdk);
        DatabaseML.destroyInstance();
        DatabaseML.getDb(context);
        return sdk;
    }

    /**
     * A ClientDevice for a lock that is connected: every constructor call throws on the blank
     * service UUID, so the object is made without one and given a nonce.
     */
    static ClientDevice connectedDevice() throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        ClientDevice device = (ClientDevice) unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, ClientDevice.class);
        device.nonce = new com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.Nonce(new byte[]{0, 0, 0, 0, 0, 1});
        return device;
    }

    static void set(Object target, String name, Object value) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }

    /** Scanner and product delegate that records what the SDK tells the app. */
    static class Recorder implements IMLLockScannerDelegate, IMLProductDelegate {
        final Map<String, MLProduct> products = new LinkedHashMap<>();
        final List<String> discovered = new CopyOnWriteArrayList<>();
        final List<MLAuditTrailEntry> uploaded = new CopyOnWriteArrayList<>();
        final List<LockState> lockStates = new CopyOnWriteArrayList<>();
        final List<Exception> failures = new CopyOnWriteArrayList<>();
        int ready;
        int down;

        /** A product the app would build for the lock, reporting to this recorder. */
        MLProduct product(String deviceId, MLRegion region) {
            MLProduct product = new MLProduct(deviceId, "AAEC", 1700000000);
            product.region = region;
            product.delegate = this;
            products.put(deviceId, product);
            return product;
        }

        @Override public void didDiscoverDevice(String deviceId) { discovered.add(deviceId); }
        @Override public boolean shouldConnect(String deviceId, int rssi) { return true; }
        @Override public MLProduct productForDevice(String deviceId) { return products.get(deviceId); }
        @Override public void bluetoothDown() { down++; }
        @Override public void bluetoothReady() { ready++; }
        @Override public void onScanFailed(int errorCode) { }
        @Override public void bluetoothFailedWithDisconnectCode(String deviceId, int status) { }
        @Override public void didConnect(MLProduct product) { }
        @Override public void didFailToConnect(MLProduct product, Exception e) { failures.add(e); }
        @Override public void didDisconnect(MLProduct product) { }
        @Override public void didChangeState(MLProduct product, MLBroadcastState newState) { }
        @Override public void shouldUpdateProductData(MLProduct product) { }
        @Override public void didUploadAuditEntries(MLProduct product, MLAuditTrailEntry[] entries) { uploaded.addAll(Arrays.asList(entries)); }
        @Override public void didReadAuditEntries(MLProduct product, MLAuditTrailEntry[] entries) { }
        @Override public void firmwareUpdateStatusUpdate(MLProduct product, MLFirmwareUpdateStatus status) { }
        @Override public void onLockStateChange(MLProduct product, LockState lockState) { lockStates.add(lockState); }
    }
}
