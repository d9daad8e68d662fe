/*
 * Shows whether a lock listed in AppSingleton is closed and, if so, moves on to checkout, over
 * Bluetooth through the MLBluetoothSDK. A tap on the check button leads through permission and
 * Bluetooth-enable requests to startScan, which creates the SDK and sets the scanner delegate.
 * Once Bluetooth is ready, scanning runs under a ten-second countdown, a matching device triggers
 * one device-info request, and connection builds a product whose delegate reads the lock state.
 * The profile and firmware version pass from that request to productForDevice through
 * AppSingleton, and isApiCalled and isCheckoutHandled keep the request and the checkout from
 * running twice.
 */
package com.quanelix.sba.activity.checkout

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate
import com.evvelix.mlbluetoothsdk.Interfaces.IMLProductDelegate
import com.evvelix.mlbluetoothsdk.MLBluetoothSDK
import com.evvelix.mlbluetoothsdk.MLProduct
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState
import com.evvelix.mlbluetoothsdk.lockstate.LockState
import com.evvelix.mlbluetoothsdk.models.MLFirmwareUpdateStatus
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry
import com.quanelix.sba.R
import com.quanelix.sba.activity.BaseActivity
import com.quanelix.sba.controller.networklayer.RetrofitClient
import com.quanelix.sba.databinding.ActivityLockStatusBinding
import com.quanelix.sba.model.DeviceInfoRequest
import com.quanelix.sba.utils.AppSingleton
import com.quanelix.sba.utils.DialogUtils
import com.quanelix.sba.utils.KotlinHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class EvveLixStatusActivity : BaseActivity() {

    /**
     * Holds at most one product, since each successful device-info response clears the list before
     * adding.
     */
    val mlList: MutableList<MLProduct> = mutableListOf()
    var mlBluetoothSDK: MLBluetoothSDK? = null
    private lateinit var countDownHandler: Handler
    private val binding by lazy { ActivityLockStatusBinding.inflate(layoutInflater) }
    /**
     * Set before the device-info request and cleared by startScan, so each scan sends at most one
     * request.
     */
    private var isApiCalled = false
    /**
     * Scan timeout in milliseconds, counted down in one-second steps by runnableCode.
     */
    private var timeLeftInMillis = 10000
    /**
     * Once true, later lock-state results are ignored so the dialog or checkout screen opens only
     * once.
     */
    var isCheckoutHandled = false

    private val requestBluetoothPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allGranted = permissions.all { it.value }
            if (allGranted) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                requestBluetooth.launch(enableBtIntent)
            } else {
                Toast.makeText(this, getString(R.string.bluetooth_permission_denied), Toast.LENGTH_SHORT).show()
            }
        }

    private val requestBluetooth =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                startScan()
            } else {
                Toast.makeText(this, getString(R.string.bluetooth_enable_denied), Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val locks = AppSingleton.locks
        val searchData = AppSingleton.searchResultQuery
        // AppSingleton.searchResultQuery must be set and hold at least one result, or onCreate
        // throws.
        val firstAttributes = searchData!!.results.first()?.attributes

        binding.header.title.text = getString(R.string.check_status)
        binding.tvSiteName.text = firstAttributes?.siteName ?: ""
        binding.tvVendorName.text = locks?.first()?.vendor ?: ""

        binding.header.backBtn.setOnClickListener {
            finish()
        }

        binding.btnCheckStatus.setOnClickListener {
            checkBluetoothStatus()
        }
    }

    /**
     * Each start builds a new main-looper handler and resets the timeout, so an earlier count does
     * not carry over.
     */
    private fun startDeviceConnectHandler() {
        timeLeftInMillis = 10000
        countDownHandler = Handler(Looper.getMainLooper())
        countDownHandler.post(runnableCode)
    }

    /**
     * Resetting the time here means a later start always begins from the full ten seconds.
     */
    private fun stopDeviceConnectHandler() {
        timeLeftInMillis = 10000
        countDownHandler.removeCallbacks(runnableCode)
    }

    // Counts down the scan timeout once per second and gives up on the lock when it runs out
    private val runnableCode = object : Runnable {
        override fun run() {
            // The first post runs at once, so 10000 drops to 9000 straight away and reaches 0 on
            // the tenth run, about nine seconds after the start.
            timeLeftInMillis -= 1000
            // On timeout the SDK is stopped and dropped, so the next check has startScan create a
            // new instance.
            if (timeLeftInMillis <= 0) {
                binding.tvLockStatus.text = getString(R.string.master_lock_not_found)
                mlBluetoothSDK?.stopScanning()
                stopDeviceConnectHandler()
                mlBluetoothSDK?.stopSDK()
                mlBluetoothSDK = null
            } else {
                // While time remains, the same runnable is posted again one second later.
                countDownHandler.postDelayed(this, 1000)
            }
        }
    }

    private fun startScan() {
        // Each check asks for the device info again, so one that failed can be tried once more.
        isApiCalled = false
        // An existing instance is reused, so calling startScan twice does not create a second SDK.
        if (mlBluetoothSDK == null) {
            // The SDK refuses an invalid or expired licence with an exception: the check ends here.
            mlBluetoothSDK = try {
                MLBluetoothSDK.getInstance("EVVELIX_LICENSE_KEY_PLACEHOLDER", this)
            } catch (e: Exception) {
                binding.tvLockStatus.text = getString(R.string.error, e.message)
                return
            }
        }
        // Scanning does not start here; the delegate starts it from bluetoothReady.
        mlBluetoothSDK?.lockScannerDelegate = UserLockScannerDelegate()
        binding.tvLockStatus.text = getString(R.string.text_connecting_to_master_lock)
    }

    private inner class UserLockScannerDelegate : IMLLockScannerDelegate {
        override fun bluetoothReady() {
            // The countdown starts only once the SDK reports Bluetooth ready, so time spent before
            // that does not count.
            mlBluetoothSDK?.startScanning()
            startDeviceConnectHandler()
            runOnUiThread {
                binding.tvLockStatus.text = getString(R.string.text_evvelix_connecting)
            }
        }

        /**
         * A failed scan only stops the countdown; the status text is left unchanged.
         */
        override fun onScanFailed(errorCode: Int) {
            stopDeviceConnectHandler()
        }

        override fun didDiscoverDevice(deviceId: String) {
            runOnUiThread {
                binding.tvLockStatus.text = getString(R.string.text_evvelix_discovered)
                AppSingleton.locks?.forEach { singleLock ->
                    if (singleLock?.id.equals(deviceId, true) && !isApiCalled) {
                        isApiCalled = true
                        callMLDeviceInfoAPI(deviceId)
                    }
                }
            }
        }

        /**
         * Connection is allowed only to devices whose id, ignoring case, matches a lock in
         * AppSingleton; rssi is not used.
         */
        override fun shouldConnect(deviceIdConnectTo: String, rssi: Int): Boolean {
            AppSingleton.locks?.forEach { singleLock ->
                if (singleLock?.id.equals(deviceIdConnectTo, true)) {
                    return true
                }
            }
            return false
        }

        override fun productForDevice(deviceId: String): MLProduct? {
            // A product request means the device was found, so the timeout stops here.
            stopDeviceConnectHandler()
            val profile = AppSingleton.profile
            val firmwareVersion = AppSingleton.firmwareVersion
            // With no profile yet, such as before a device-info response arrives, null is
            // returned.
            if (profile.isNullOrBlank()) {
                return null
            }
            val product = MLProduct(deviceId, profile, firmwareVersion)
            // The product delegate is attached here, so didConnect reaches this activity for this
            // device.
            product.delegate = UserProductDelegate()
            return product
        }

        override fun bluetoothDown() = Unit

        override fun bluetoothFailedWithDisconnectCode(message: String, disconnectCode: Int) {
            stopDeviceConnectHandler()
        }
    }

    private fun callMLDeviceInfoAPI(deviceId: String) {
        // The request runs on the IO dispatcher; the loader and every view update switch to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { showLoader(this@EvveLixStatusActivity) }
            // No connection or a timeout gives no response, and ends like a refused request.
            val response = try {
                RetrofitClient.apiServiceInstance.getDeviceInfo(DeviceInfoRequest(deviceId))
            } catch (e: IOException) {
                null
            }
            stopLoader()
            withContext(Dispatchers.Main) {
                // A failed status, a null body or a missing response all stop scanning and ask the
                // user to press the lock wheel.
                if (response?.isSuccessful == true) {
                    response.body()?.let {
                       val product = MLProduct(deviceId, it.profile, it.firmwareVersion)
                        mlList.clear()
                        mlList.add(product)
                        // Saved so that productForDevice can build its product from the same
                        // profile and firmware version.
                        AppSingleton.profile = it.profile
                        AppSingleton.firmwareVersion = it.firmwareVersion
                    } ?: run {
                        mlBluetoothSDK?.stopScanning()
                        binding.tvLockStatus.text = getString(R.string.press_evvelix_wheel)
                    }
                } else{
                    mlBluetoothSDK?.stopScanning()
                    binding.tvLockStatus.text = getString(R.string.press_evvelix_wheel)
                }
            }
        }
    }

    inner class UserProductDelegate : IMLProductDelegate {
        override fun didConnect(mlProduct: MLProduct) {
            stopDeviceConnectHandler()
            runOnUiThread {
                binding.tvLockStatus.text = getString(R.string.text_evvelix_connected)
                // The lock-state callback is moved to the main thread through lifecycleScope
                // before any view is touched.
                mlProduct.readPrimaryLockState { lockState, mlException ->
                    lifecycleScope.launch(Dispatchers.Main){
                        if(isCheckoutHandled){
                            return@launch
                        }
                        // An open or unlocked lock ends the screen with a dialog instead of a
                        // checkout.
                        if (lockState.isOpen || lockState.isUnlocked) {
                            isCheckoutHandled = true
                            binding.tvLockStatus.text = "Lock is $lockState"
                            DialogUtils.showSuccessDialog(
                                this@EvveLixStatusActivity,
                                "Lock is not closed") {
                                it.dismiss()
                                finish()
                            }

                            return@launch
                        }
                        // Jammed and tampered states only update the text and leave
                        // isCheckoutHandled false, so a later read can still lead to checkout.
                        if(lockState.isJammed){
                            binding.tvLockStatus.text = "Lock is Jammed"
                            return@launch
                        }
                        if(lockState.isTampered){
                            binding.tvLockStatus.text = "Lock is tampered"
                            return@launch
                        }
                      // Only a state that is neither open, unlocked, jammed nor tampered reaches
                      // this point and opens the checkout screen.
                      isCheckoutHandled = true
                        val intent = Intent(
                            this@EvveLixStatusActivity,
                            CheckOutActivity::class.java
                        )
                        // CheckOutActivity reads these extras under its own key names.
                        intent.putExtra(CheckOutActivity.READ_CLOSE_STATUS_TIME_STAMP_KEY, KotlinHelper.currentDateTime)
                        intent.putExtra(CheckOutActivity.DEVICE_ID_KEY, mlProduct.deviceId)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }

        override fun didDisconnect(mlProduct: MLProduct) = Unit

        override fun didReadAuditEntries(
            product: MLProduct,
            mlAuditTrailEntries: Array<MLAuditTrailEntry>
        ) = Unit

        override fun didUploadAuditEntries(
            mlProduct: MLProduct,
            mlAuditTrailEntries: Array<MLAuditTrailEntry>
        ) = Unit

        override fun onLockStateChange(product: MLProduct, lockState: LockState) = Unit

        override fun didChangeState(
            mlProduct: MLProduct,
            mlBroadcastState: MLBroadcastState
        ) = Unit

        override fun didFailToConnect(mlProduct: MLProduct, e: Exception) = Unit

        override fun firmwareUpdateStatusUpdate(
            mlProduct: MLProduct,
            mlFirmwareUpdateStatus: MLFirmwareUpdateStatus
        ) = Unit

        override fun shouldUpdateProductData(mlProduct: MLProduct) = Unit
    }

    override fun onDestroy() {
        super.onDestroy()
        // Scanning is stopped before the SDK so no further delegate calls arrive once the activity
        // is gone.
        mlBluetoothSDK?.stopScanning()
        mlBluetoothSDK?.stopSDK()
        mlBluetoothSDK = null
    }

    /**
     * No adapter means the device has no Bluetooth hardware.
     */
    private fun isBluetoothAvailable(): Boolean {
        val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter != null
    }

    /**
     * A missing adapter counts as disabled.
     */
    private fun isBluetoothEnabled(): Boolean {
        val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter?.isEnabled == true
    }

    /**
     * Checks, in order, Bluetooth hardware, permissions and enabled state before it starts a scan.
     */
    private fun checkBluetoothStatus() {
        if (!isBluetoothAvailable()) {
            Toast.makeText(this, getString(R.string.bluetooth_is_not_available_on_this_device), Toast.LENGTH_SHORT).show()
            return
        }

        // Android 12 and later need the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions;
        // older versions use BLUETOOTH and BLUETOOTH_ADMIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            ) {
                // The enable request is asynchronous, so startScan below runs before it returns;
                // an accepted request calls startScan again, which reuses the SDK instance.
                if (!isBluetoothEnabled()) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    requestBluetooth.launch(enableBtIntent)
                }
                startScan()
            } else {
                // After the grant, requestBluetoothPermissionsLauncher asks to enable Bluetooth,
                // and startScan follows only if that is accepted.
                requestBluetoothPermissionsLauncher.launch(
                    arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                )
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
            ) {
                // Same order as the branch for newer versions, with the older permission pair
                // checked.
                if (!isBluetoothEnabled()) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    requestBluetooth.launch(enableBtIntent)
                }
                startScan()
            } else {
                requestBluetoothPermissionsLauncher.launch(
                    arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                )
            }
        }
    }
}
