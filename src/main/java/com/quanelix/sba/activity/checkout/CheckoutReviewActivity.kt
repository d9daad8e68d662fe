/*
 * Shows a checkout summary built from a CheckoutRequest intent extra and, on confirmation, uploads
 * it as a multipart request through Retrofit. Control runs from initializeView to
 * validateCheckout, which checks connectivity, then to callCheckoutApi. Its callback sends success
 * and 406 to a dialog that returns to SiteDetailsActivity, 400 to parseAndShowValidationErrors,
 * and other codes or transport failure to handleCheckoutFailed. That last method offers to store
 * the request in Paper under "CheckoutRequest" before going back. Every step reads the shared
 * checkoutRequest field.
 */
package com.quanelix.sba.activity.checkout

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.bumptech.glide.Glide
import com.quanelix.sba.R
import com.quanelix.sba.activity.BaseActivity
import com.quanelix.sba.activity.SiteDetailsActivity
import com.quanelix.sba.controller.networklayer.RetrofitClient
import com.quanelix.sba.databinding.ActivityCheckoutReviewBinding
import com.quanelix.sba.model.CheckoutRequest
import com.quanelix.sba.utils.DialogUtils
import com.quanelix.sba.utils.KotlinHelper
import io.paperdb.Paper
import java.io.File
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckoutReviewActivity : BaseActivity() {
    /**
     * Lazy inflation creates the binding on first use in onCreate, after the activity has its
     * layoutInflater.
     */
    private val binding by lazy { ActivityCheckoutReviewBinding.inflate(layoutInflater) }
    /**
     * Stays null when the extra is absent, and then the Yes button and validateCheckout do
     * nothing.
     */
    private var checkoutRequest: CheckoutRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initializeView()
    }

    private fun initializeView() {
        // API 33 added the typed getParcelableExtra, so older versions need the deprecated untyped
        // form.
        checkoutRequest =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(CheckoutRequest.CHECKOUT_REQUEST, CheckoutRequest::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(CheckoutRequest.CHECKOUT_REQUEST)
            }

        // Without a request, the summary fields and the image are left unset.
        checkoutRequest?.let { request ->
            binding.tvSiteId.text = request.siteCode
            binding.tvSiteName.text = request.siteName
            binding.tvNtpId.text = request.ntpId
            Glide.with(this).load(request.photo).into(binding.lockedLockImage)
        }

        binding.header.title.text = getString(R.string.checkout_review)
        binding.header.backBtn.setOnClickListener {
            finish()
        }
        binding.btnNo.setOnClickListener {
            finish()
        }
        // This guard keeps a missing request from ever reaching the upload.
        binding.btnYes.setOnClickListener {
            if (checkoutRequest != null) {
                validateCheckout()
            }
        }
    }

    private fun validateCheckout() {
        // Returns early so that no loader or dialog appears for a missing request.
        checkoutRequest ?: return
        // When offline, nothing is sent, and the user is offered to remember the request instead.
        if (isInternetWorking()) {
            callCheckoutApi()
        } else {
            handleCheckoutFailed(
                title = getString(R.string.text_no_internet_connection),
                message = getString(R.string.app_is_not_connected_to_the_internet_please_remember_to_send_the_pending_checkout_data_automatically_when_the_app_is_back_online),
            )
        }
    }

    private fun callCheckoutApi() {
        // Each field is sent as a string part, and Kotlin's toString turns a null field into the
        // text "null". The photo path is sent as a file part named "Photo".
        val call = RetrofitClient.apiServiceInstance.submitCheckoutRequest(
            KotlinHelper.createPartFromString(checkoutRequest?.siteId.toString()),
            KotlinHelper.createPartFromString(checkoutRequest?.deviceId.toString()),
            KotlinHelper.createPartFromString(checkoutRequest?.ntpId.toString()),
            KotlinHelper.createPartFromString(
                checkoutRequest?.readCloseStatusTimeStamp.toString(),
            ),
            KotlinHelper.createPartFromString(
                checkoutRequest?.photoTakenTimeStamp.toString(),
            ),
            KotlinHelper.prepareFilePart("Photo", File(checkoutRequest?.photo!!)),
        )

        // The loader is shown only after the call is built and is stopped first in both callbacks,
        // so every outcome dismisses it.
        showLoader(this)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>,
            ) {
                stopLoader()
                if (response.isSuccessful) {
                    // Navigation happens when the user dismisses the dialog, not when the response
                    // arrives.
                    DialogUtils.showSuccessDialog(
                        this@CheckoutReviewActivity,
                        getString(R.string.checkout_completed),
                    ) {
                        it.dismiss()

                        // CLEAR_TOP with SINGLE_TOP returns to an existing SiteDetailsActivity in
                        // the back stack, removes the activities above it and reuses that instance
                        // instead of creating a new one.
                        val intent = Intent(
                            this@CheckoutReviewActivity,
                            SiteDetailsActivity::class.java,
                        ).apply {
                            this.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP,
                            )
                        }
                        startActivity(intent)
                    }
                } else {
                    // Among non-2xx codes, 400 carries field errors and 406 shows the photo
                    // timeout message with the same return navigation. Any other code offers to
                    // save the request for later.
                    when (response.code()) {
                        400 -> {
                            // A 400 with no error body shows nothing, and the loader is already
                            // stopped.
                            response.errorBody()?.string()?.let {
                                parseAndShowValidationErrors(it)
                            }
                        }
                        406 -> {
                            DialogUtils.showSuccessDialog(
                                this@CheckoutReviewActivity,
                                getString(R.string.process_timeout_the_photo_must_be_taken_in_less_than_1_minutes),
                            ) {
                                it.dismiss()
                                val intent = Intent(
                                    this@CheckoutReviewActivity,
                                    SiteDetailsActivity::class.java,
                                ).apply {
                                    this.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP,
                                    )
                                }
                                startActivity(intent)
                            }
                        }
                        else -> {
                            handleCheckoutFailed(
                                title = getString(R.string.checkout_failed),
                                message = getString(R.string.there_was_an_error_please_remember_to_send_your_pending_checkout_data_later),
                            )
                        }
                    }
                }
            }

            // Retrofit calls this for transport errors such as no connection or timeouts, not for
            // HTTP error codes.
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable,
            ) {
                stopLoader()
                t.printStackTrace()
                handleCheckoutFailed(
                    title = getString(R.string.checkout_failed),
                    message = getString(R.string.there_was_an_error_please_remember_to_send_your_pending_checkout_data_later),
                )
            }
        })
    }

    private fun handle406Error(errorBody: String?) {
        val message = errorBody?.let {
            if (it.startsWith("\"") && it.endsWith("\"")) {
                it.substring(1, it.length - 1) // Remove quotes
            } else {
                it
            }
        } ?: getString(R.string.process_timeout_the_photo_must_be_taken_in_less_than_1_minutes)

        DialogUtils.showSuccessDialog(
            this@CheckoutReviewActivity,
            message,
        ) {
            it.dismiss()
        }
    }

    /**
     * Expects a JSON object whose "errors" member maps each field name to an array of messages.
     * For example, {"errors":{"Photo":["required"]}} becomes the line "Photo: required". A missing
     * "errors" key or a non-array value throws JSONException and falls back to the generic failure
     * dialog.
     */
    private fun parseAndShowValidationErrors(errorBody: String) {
        try {
            val jsonObject = JSONObject(errorBody)
            val errors = jsonObject.getJSONObject("errors")
            val messageBuilder = StringBuilder()

            // Each message gets its own line, so a key with two messages yields two lines.
            errors.keys().forEach { key ->
                val errorArray = errors.getJSONArray(key)
                for (i in 0 until errorArray.length()) {
                    messageBuilder.append("$key: ${errorArray.getString(i)}\n")
                }
            }
            DialogUtils.showSuccessDialog(
                this@CheckoutReviewActivity,
                messageBuilder.toString(),
            ) {
                it.dismiss()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            handleCheckoutFailed(
                title = getString(R.string.checkout_failed),
                message = getString(R.string.there_was_an_error_please_remember_to_send_your_pending_checkout_data_later),
            )
        }
    }

    /**
     * Shows a two-button dialog. Remember writes the current request to Paper's default book under
     * "CheckoutRequest", overwriting any request saved under that key, then returns to
     * SiteDetailsActivity. Cancel only closes the dialog and leaves the user on this screen.
     */
    private fun handleCheckoutFailed(
        title: String,
        message: String,
    ) {
        DialogUtils.showConfirmationDialog(
            this@CheckoutReviewActivity,
            title = title,
            message = message,
            successBtnText = getString(R.string.remember),
            onSuccessTapped = {
                it.dismiss()
                checkoutRequest?.let { request ->
                    Paper.book().write("CheckoutRequest", request)
                }

                val intent = Intent(
                    this@CheckoutReviewActivity,
                    SiteDetailsActivity::class.java,
                ).apply {
                    // These are the same flags as after a successful checkout, so the back stack
                    // is cleared down to the existing site details screen.
                    this.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP,
                    )
                }
                startActivity(intent)
            },
            onCancelTapped = {
                it.dismiss()
            },
        )
    }
}
