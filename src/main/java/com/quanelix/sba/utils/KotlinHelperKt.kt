@file:JvmName("KotlinHelperKt")

package com.quanelix.sba.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Throws(IOException::class)
fun Context.createImageFile(): File {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    // Null when external storage is unavailable; createTempFile then uses the system temp
    // directory.
    val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // Random characters go between prefix and suffix, so calls within the same second don't
    // collide.
    return File.createTempFile(
        "JPEG_${timeStamp}_", /* prefix */
        ".jpg", /* suffix */
        storageDir /* directory */
    )
}

fun AppCompatActivity.onBackTapped(onBackPressed: () -> Unit){
    // API 33+ uses the platform dispatcher. Older versions use the AndroidX callback, which is
    // removed when the activity is destroyed. Each call adds another callback.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT) { onBackPressed() }
    } else {
        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            }
        )
    }
}
