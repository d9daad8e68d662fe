/*
 * Holds small, stateless helpers: ISO-8601 offset timestamps, the great-circle distance between
 * coordinates, OkHttp multipart parts, a temporary JPEG file in app storage, and a back-press hook
 * that picks its dispatcher by API level. A File from createImageFile can be passed to
 * prepareFilePart for upload.
 */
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
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object KotlinHelper {

    /**
     * This is recomputed on every read in the system zone and includes the offset, so
     * isoDateTimeToDate can parse it back.
     */
    val currentDateTime get() = ZonedDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)


    fun isoDateTimeToDate(isoDateTime:String):Date{
        // A string without an offset makes parse throw DateTimeParseException.
        return Date.from(ZonedDateTime.parse(isoDateTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant())
    }

    /**
     * Uses the spherical law of cosines. For two equator points one degree of longitude apart,
     * cosAngle is cos(1°), dist is 1°, and the result is about 111,190 metres. Identical points
     * give 0.
     */
    fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val theta = lon1 - lon2
        val cosAngle = sin(Math.toRadians(lat1)) * sin(Math.toRadians(lat2)) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * cos(Math.toRadians(theta))
        // rounding can push the cosine just outside [-1, 1]
        val dist = Math.toDegrees(acos(cosAngle.coerceIn(-1.0, 1.0)))
        // degrees -> miles -> kilometres -> metres
        return dist * 69.09 * 1.609344 * 1000
    }

    fun createPartFromString(value: String): RequestBody {
        // Wraps a plain form field so that it can travel beside file parts in a multipart request.
        return value.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    fun prepareFilePart(partName: String, fileUri: File): MultipartBody.Part {
        // Every file is labelled image/jpeg whatever its content, and its name becomes the part's
        // filename.
        val imageFile = fileUri.asRequestBody("image/jpeg".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(partName, fileUri.name, imageFile)
    }
}

@Throws(IOException::class)
fun Context.createImageFile(): File {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    // This returns null when external storage is unavailable, and createTempFile then falls back
    // to the system temp directory.
    val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // createTempFile inserts a random number between prefix and suffix and creates the empty file,
    // so two calls in the same second still get distinct files.
    return File.createTempFile(
        "JPEG_${timeStamp}_", /* prefix */
        ".jpg", /* suffix */
        storageDir /* directory */
    )
}

fun AppCompatActivity.onBackTapped(onBackPressed: () -> Unit){
    // On API 33 and above, the callback goes to the platform dispatcher at default priority.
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
