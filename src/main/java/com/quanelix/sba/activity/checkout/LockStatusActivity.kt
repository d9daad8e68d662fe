/*
 * Checks whether a lock listed in AppSingleton.locks is closed before checkout. The button runs
 * checkBluetoothStatus, which gets permissions and an enabled adapter, then startScan. startScan
 * runs a platform BLE scan that records only devices whose address matches a lock id. A
 * once-a-second countdown on the main looper ends the scan when a match appears or time runs out.
 * scanComplete hands the first match to NokeDeviceManagerService, binding it if needed, and the
 * registered listener connects and reads the lock state. It then opens CheckOutActivity or shows a
 * not-closed dialog; scanResults, isScanning, timeLeftInMillis and nokeDeviceManagerService carry
 * state between these steps.
 */
package com.quanelix.sba.activity.checkout

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.noke.nokemobilelibrary.NokeDevice
import com.noke.nokemobilelibrary.NokeDeviceManagerService
import com.noke.nokemobilelibrary.NokeServiceListener
import com.quanelix.sba.R
import com.quanelix.sba.databinding.ActivityLockStatusBinding
import com.quanelix.sba.utils.AppSingleton
import com.quanelix.sba.utils.DialogUtils
import com.quanelix.sba.utils.KotlinHelper

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LockStatusActivity : AppCompatActivity() {

    /**
     * Keyed by address, so repeated advertisements of one lock keep a single entry. Insertion
     * order decides which device scanComplete takes with values.first().
     */
    private val scanResults: MutableMap<String, BluetoothDevice> = LinkedHashMap()

    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mBluetoothLeScanner: BluetoothLeScanner? = null
    private var mScanCallback: ScanCallback? = null
    private lateinit var countDownHandler: Handler
    private var bluetoothDevice: BluetoothDevice? = null
    var nokeDeviceManagerService: NokeDeviceManagerService? = null
    private var isScanning = false
    /**
     * Countdown budget in milliseconds; each tick of runnableCode subtracts 1000, and every reset
     * puts it back to 10000.
     */
    private var timeLeftInMillis = 10000

    private val binding by lazy {
        ActivityLockStatusBinding.inflate(layoutInflater)
    }

    /**
     * Maps the Noke lockState code to a label for the status text, for example 3 gives "Locked";
     * codes 1, 6 and any other value give "Unknown".
     */
    private fun getNokeStatus(statusCode: Int): String {
        return when (statusCode) {
            3 -> "Locked"
            0 -> "Unlocked"
            4 -> "Unshackling"
            2 -> "Unshackled"
            5 -> "Unlocking"
            7 -> "Locked No Magnet"
            else -> "Unknown"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val locks = AppSingleton.locks
        // The screen needs a stored search result: `!!` throws when searchResultQuery is null, and
        // first() throws when results is empty.
        val siteData = AppSingleton.searchResultQuery!!.results.first()
        val attributes = siteData?.attributes

        binding.header.title.text = getString(R.string.check_status)
        binding.tvSiteName.text = attributes?.siteName ?: ""
        binding.tvVendorName.text = locks?.first()?.vendor ?: ""

        val service = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager? ?: return
        // Kept for later checks; when it is null, isBluetoothAvailable fails and no scan is
        // attempted.
        mBluetoothAdapter = service.adapter

        binding.header.backBtn.setOnClickListener { finish() }
        binding.btnCheckStatus.setOnClickListener { checkBluetoothStatus() }
    }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        // A second press while a scan is running does nothing, so no second callback or countdown
        // is started.
        if (isScanning) return

        // Any scan the Noke service still runs from an earlier check is stopped before the
        // platform scan begins.
        nokeDeviceManagerService?.stopScanning()

        mBluetoothLeScanner = mBluetoothAdapter?.bluetoothLeScanner
        if (mBluetoothLeScanner == null) {
            Toast.makeText(this, getString(R.string.bluetooth_le_scanner_not_available), Toast.LENGTH_SHORT).show()
            return
        }

        mScanCallback = BtleScanCallback()

        val builder = ScanSettings.Builder()
        builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        val scanSettings = builder.build()

        // Clears matches and the chosen device from a previous run, so scanComplete sees only
        // devices found by this scan.
        resetScan()
        isScanning = true
        binding.tvLockStatus.text = getString(R.string.scanning)

        // On Android 12 and later, the scan and countdown start only once BLUETOOTH_SCAN is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
            != PackageManager.PERMISSION_GRANTED
        ) return



        // With no filters every advertising device is reported; addScanResult keeps only those
        // that match a lock.
        mBluetoothLeScanner?.startScan(null, scanSettings, mScanCallback)
        startDeviceConnectHandler()
    }

    @SuppressLint("MissingPermission")
    private fun stopScan() {
        // scanComplete runs only while a scan is active. Calls from both the tick and
        // stopDeviceConnectHandler therefore report or bind at most once per scan.
        if (isScanning) {
            scanComplete()
            mBluetoothLeScanner?.stopScan(mScanCallback)
            isScanning = false
        }
        mScanCallback = null
    }

    @SuppressLint("MissingPermission")
    private fun scanComplete() {
        if (scanResults.isEmpty()) {
            binding.tvLockStatus.text = getString(R.string.no_lock_found)
        } else {
            // The earliest matched lock is used when several match.
            bluetoothDevice = scanResults.values.first()
            initiateNokeService()
        }
    }

    private fun resetScan() {
        scanResults.clear()
        bluetoothDevice = null
        timeLeftInMillis = 10000
    }

    private fun startDeviceConnectHandler() {
        timeLeftInMillis = 10000
        // The runnable is posted with no delay, so the first tick runs at once. Ticks at 0 s, 1 s,
        // … take the budget to 9000, 8000, …, reaching 0 at about 9 s.
        countDownHandler = Handler(Looper.getMainLooper())
        countDownHandler.post(runnableCode)
    }

    /**
     * Shared end path for timeout and scan failure; via stopScan it shows "no lock found" when
     * nothing matched.
     */
    private fun stopDeviceConnectHandler() {
        timeLeftInMillis = 10000
        countDownHandler.removeCallbacks(runnableCode)
        stopScan()
    }

    private fun initiateNokeService() {
        // A service bound by an earlier check does not call onServiceConnected again, so the lock
        // is added to it here.
        if (nokeDeviceManagerService != null) {
            addLockAndScan()
            return
        }
        // With BIND_AUTO_CREATE the service is created if needed; the listener registration and
        // lock hand-off then happen in onServiceConnected.
        bindService(
            Intent(this, NokeDeviceManagerService::class.java),
            mServiceConnection,
            BIND_AUTO_CREATE
        )
    }

    /** Adds the found lock to the bound service and starts its scan. */
    private fun addLockAndScan() {
        // Does nothing when no device was chosen or the service is not bound.
        bluetoothDevice?.let { device ->
            nokeDeviceManagerService?.addNokeDevice(NokeDevice(device.name, device.address))
            nokeDeviceManagerService?.startScanningForNokeDevices()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()
        // The countdown and the platform scan end with the screen.
        if (::countDownHandler.isInitialized) countDownHandler.removeCallbacks(runnableCode)
        // Only an active scan is stopped, since mScanCallback is null once stopScan has run.
        if (isScanning) mBluetoothLeScanner?.stopScan(mScanCallback)
        try {
            // Throws IllegalArgumentException when nothing was bound, for example when the screen
            // closes before any lock matched; it is caught and printed.
            unbindService(mServiceConnection)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // An existing reference is kept, so a reconnect does not replace the service already
            // in use.
            if (nokeDeviceManagerService == null)
                nokeDeviceManagerService =
                    (iBinder as NokeDeviceManagerService.LocalBinder).getService(1)

            // Registration comes before addLockAndScan so that discovery events from the new scan
            // reach this screen.
            nokeDeviceManagerService?.registerNokeListener(mNokeServiceListener)

            addLockAndScan()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Clearing the reference makes the next check bind the service again.
            if (nokeDeviceManagerService != null) nokeDeviceManagerService = null
        }
    }

    private val mNokeServiceListener: NokeServiceListener = object : NokeServiceListener {
        override fun onNokeDisconnected(noke: NokeDevice?) {}

        override fun onNokeUnlocked(noke: NokeDevice?) {}

        override fun onNokeDiscovered(noke: NokeDevice) {
            runOnUiThread {
                binding.tvLockStatus.text = getString(R.string.discovered_noke, getNokeStatus(noke.lockState))
                nokeDeviceManagerService?.stopScanning()
                // The coroutine runs in lifecycleScope, so it is cancelled and never connects if
                // the screen is destroyed during the 500 ms wait.
                lifecycleScope.launch {
                    delay(500)
                    nokeDeviceManagerService?.connectToNoke(noke)
                }
            }
        }

        override fun onNokeConnecting(noke: NokeDevice) {
            runOnUiThread {
                binding.tvLockStatus.text = getString(R.string.connecting_noke)
            }
        }

        override fun onNokeConnected(noke: NokeDevice) {
            runOnUiThread {
                binding.tvLockStatus.text = getString(R.string.connected_to_noke, getNokeStatus(noke.lockState))
                try {
                    // Exceptions from stopping the service are printed, so they do not block the
                    // navigation below.
                    nokeDeviceManagerService?.stopSelf()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Codes 3 and 7, labelled "Locked" and "Locked No Magnet", count as closed. Any
                // other state shows the dialog and closes the screen.
                if (noke.lockState == 3 || noke.lockState == 7) {
                    val intent = Intent(this@LockStatusActivity, CheckOutActivity::class.java)
                    intent.putExtra(CheckOutActivity.READ_CLOSE_STATUS_TIME_STAMP_KEY, KotlinHelper.currentDateTime)
                    // The lock's MAC and the read time go to CheckOutActivity as the device id and
                    // close-status timestamp.
                    intent.putExtra(CheckOutActivity.DEVICE_ID_KEY, noke.mac)
                    startActivity(intent)
                    finish()
                } else {
                    DialogUtils.showSuccessDialog(this@LockStatusActivity, getString(R.string.lock_is_not_closed)) {
                        it.dismiss()
                        finish()
                    }
                }
            }
        }

        override fun onError(noke: NokeDevice?, errorCode: Int, errorMsg: String?) {
            // Called outside runOnUiThread, so the service scan stops before the status text is
            // updated on the main thread.
            nokeDeviceManagerService?.stopScanning()
            runOnUiThread {
                binding.tvLockStatus.text = getString(R.string.error, errorMsg)
            }
        }

        override fun onNokeSyncing(noke: NokeDevice?) {}
        override fun onNokeShutdown(noke: NokeDevice?, isShutDown: Boolean?, isCritical: Boolean?) {}
        override fun onBluetoothStatusChanged(status: Int) {}
        override fun onDataUploaded(status: Int, errorMsg: String?) {}
    }

    // Ticks once a second: stops the scan when a matching lock was found or the time is up
    private val runnableCode = object : Runnable {
        @SuppressLint("MissingPermission")
        override fun run() {
            // Decrements first, then decides. With no match, 10000 becomes 9000 on the first tick
            // and another tick is posted one second later.
            timeLeftInMillis -= 1000
            val empty = scanResults.isEmpty()
            // A match ends the scan. stopScan calls scanComplete, which hands the device to the
            // Noke service, and no further tick is posted.
            if (!empty) {
                stopScan()
                timeLeftInMillis = 10000
                countDownHandler.removeCallbacks(this)
                return
            }
            if (timeLeftInMillis <= 0) {
                // Budget spent with no match: the scan stops and "no lock found" is shown.
                stopDeviceConnectHandler()
            } else {
                countDownHandler.postDelayed(this, 1000)
            }
        }
    }

    private inner class BtleScanCallback : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            // A failed scan ends the countdown at once instead of waiting for the timeout.
            stopDeviceConnectHandler()
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            addScanResult(result)
        }

        override fun onBatchScanResults(results: List<ScanResult>) {
            for (result in results) {
                addScanResult(result)
            }
        }

        @SuppressLint("MissingPermission")
        private fun addScanResult(result: ScanResult) {
            val device = result.device
            val deviceAddress = device.address
            // With no lock list nothing is recorded, so the scan ends by timeout.
            val locks = AppSingleton.locks ?: return
            for (lock in locks) {
                // Exact, case-sensitive comparison of the device address with the lock id after
                // trimming whitespace from the id only.
                if (deviceAddress == lock?.id?.trim()) {
                    scanResults[deviceAddress] = device
                }
            }
        }
    }

    private val requestBluetooth =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                startScan()
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.bluetooth_enable_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    private val requestBluetoothPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            permissions.forEach { (_, isGranted) ->
                if (!isGranted) {
                    Toast.makeText(
                        this,
                        getString(R.string.bluetooth_permission_denied),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@registerForActivityResult
                }
            }
            // Once every permission is granted, the user is asked to turn Bluetooth on, whether or
            // not it is already on.
            val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            requestBluetooth.launch(enableIntent)
        }

    @SuppressLint("ObsoleteSdkInt")
    private fun isBluetoothAvailable(): Boolean {
        return mBluetoothAdapter != null
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun isBluetoothEnabled(): Boolean {
        // False both when Bluetooth is off and when no adapter exists.
        return mBluetoothAdapter?.isEnabled == true
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun checkBluetoothStatus() {
        if (!isBluetoothAvailable()) {
            Toast.makeText(
                this,
                getString(R.string.bluetooth_is_not_available_on_this_device),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Android 12 and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Older versions use
        // BLUETOOTH and BLUETOOTH_ADMIN, and their scan gives no results without location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            ) {
                requestBluetoothPermissionsLauncher.launch(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                )
            } else {
                // Permissions are already held here, so only the adapter state decides between
                // asking to turn Bluetooth on and scanning.
                if (!isBluetoothEnabled()) {
                    val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    requestBluetooth.launch(enableIntent)
                } else {
                    startScan()
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                requestBluetoothPermissionsLauncher.launch(
                    arrayOf(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            } else {
                // Same choice as on newer versions once the legacy Bluetooth and location
                // permissions are held.
                if (!isBluetoothEnabled()) {
                    val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    requestBluetooth.launch(enableIntent)
                } else {
                    startScan()
                }
            }
        }
    }
}
