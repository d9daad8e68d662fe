/*
 * Stand-in for the phone's Bluetooth LE radio under Robolectric (its shadows have no devices around): a scan
 * the app starts is answered, on the main thread, by each stand-in Noke lock in range (the setting noke.locks,
 * see StandInLock in stubs/android), as a scan result for its address. Named in robolectric.properties, so
 * every test and the start command get it.
 */
package stub.radio;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.noke.nokemobilelibrary.StandInLock;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@Implements(BluetoothLeScanner.class)
public class LockRadio extends ShadowBluetoothLeScanner {
    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        for (StandInLock lock : StandInLock.inRange()) {
            ScanResult result = new ScanResult(manager.getAdapter().getRemoteDevice(lock.mac), null, -60, SystemClock.elapsedRealtimeNanos());
            if (filters != null && filters.stream().noneMatch(filter -> filter.matches(result))) continue;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getScanCallbacks().contains(callback)) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            });
        }
    }
}
