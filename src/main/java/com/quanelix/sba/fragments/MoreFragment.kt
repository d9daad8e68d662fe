/*
 * Builds the More tab: rows that open other activities, a header key button for signing in and
 * out, and an outage banner. Every click goes through onClick, which dispatches by view id.
 * Sign-in state lives in SBAApplication's static flag and in the Paper keys LoginStatus and
 * Credentials; signIn writes them and confirmSignOut deletes them. Each onResume refreshes the key
 * icon and sends a Health request, whose outcome reaches the ApiResponseCallback methods and shows
 * or hides the banner on the main thread. The binding exists only between onCreateView and
 * onDestroyView, so late updates null-check it.
 */
package com.quanelix.sba.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import com.google.gson.Gson
import com.quanelix.sba.BuildConfig
import com.quanelix.sba.R
import com.quanelix.sba.activity.AboutSBACommunicationsActivity
import com.quanelix.sba.activity.BaseActivity
import com.quanelix.sba.activity.EmailSupportActivity
import com.quanelix.sba.activity.MessagesActivity
import com.quanelix.sba.activity.ReportAnIssueActivity
import com.quanelix.sba.activity.SafetyActivity
import com.quanelix.sba.activity.ShowWebViewActivity
import com.quanelix.sba.activity.UserGuideActivity
import com.quanelix.sba.application.SBAApplication
import com.quanelix.sba.controller.interfaces.ApiResponseCallback
import com.quanelix.sba.controller.networklayer.ApiConnection
import com.quanelix.sba.databinding.DialogBinding
import com.quanelix.sba.databinding.FragmentMoreBinding
import com.quanelix.sba.model.HealthRequest
import com.quanelix.sba.utils.AppSingleton
import com.quanelix.sba.utils.DialogUtils
import com.quanelix.sba.utils.Utility
import io.paperdb.Paper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.HttpURLConnection

/** Home's second tab: about, website, messages, safety, user guide, support and sign-in. */
class MoreFragment : Fragment(), View.OnClickListener, ApiResponseCallback {
    /**
     * This is nullable so that callbacks running after onDestroyView find null and skip their
     * update instead of touching a destroyed view.
     */
    private var binding: FragmentMoreBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = FragmentMoreBinding.inflate(inflater, container, false)
        binding = viewBinding
        viewBinding.header.title.setText(R.string.more_title)
        // A tab has nothing to go back to; the header's key button signs in and out here.
        viewBinding.header.backBtn.visibility = View.INVISIBLE
        viewBinding.header.keyBtn.visibility = View.VISIBLE
        // Combines the version label from resources with the build's VERSION_NAME, for example
        // "Version 2.1".
        viewBinding.tvVersion.text = getString(R.string.more_version) + " " + BuildConfig.VERSION_NAME
        // The fragment is the one click listener for these nine views, and onClick tells them
        // apart by id. A new row needs an entry both here and in onClick.
        listOf(viewBinding.aboutSbaLayout, viewBinding.visitWebsiteLayout, viewBinding.layoutNetworkOutageAlert,
            viewBinding.safetyLayout, viewBinding.userGuideLayout, viewBinding.emailLayout, viewBinding.reportIssueLayout,
            viewBinding.header.keyBtn, viewBinding.touchId)
            .forEach { it.setOnClickListener(this) }
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Rereads the static flag on each resume, so the icon follows any change made while the
        // tab was not showing.
        showSignInState()
        // The outage banner follows the server's health, as on the other screens.
        val body = Gson().toJson(HealthRequest()).toRequestBody("application/json".toMediaTypeOrNull())
        // A new connection is made per resume. With checkConnection true and no network,
        // showNetworkToast runs at once instead of a request, which shows the banner.
        ApiConnection<Any>(this).callRequest(requireContext(), "Health", body, true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.about_sba_layout -> open(AboutSBACommunicationsActivity::class.java)
            R.id.visit_website_layout -> open(ShowWebViewActivity::class.java)
            R.id.layout_network_outage_alert -> open(MessagesActivity::class.java)
            R.id.safety_layout -> open(SafetyActivity::class.java)
            R.id.userGuide_layout -> open(UserGuideActivity::class.java)
            R.id.email_layout -> open(EmailSupportActivity::class.java)
            // The report goes to a site's operations contact: it needs a site chosen before.
            R.id.reportIssue_layout -> if (AppSingleton.searchResultQuery?.results.isNullOrEmpty()) {
                Utility.getInstance().showToast(context, getString(R.string.site_details_not_found))
            } else {
                open(ReportAnIssueActivity::class.java)
            }
            // Both the header key and the touch-id row toggle sign-in: when signed in they ask to
            // sign out, otherwise they open the sign-in dialog.
            R.id.key_btn, R.id.touch_id -> if (SBAApplication.getAuthenticated()) confirmSignOut() else showSignIn()
        }
    }

    private fun open(screen: Class<*>) = startActivity(Intent(requireContext(), screen))

    private fun showSignInState() {
        // Shows the logout icon while signed in and the key icon otherwise. The binding is
        // null-checked because this also runs from the sign-in callback, which can arrive after
        // the view is gone.
        binding?.header?.keyBtn?.setImageResource(if (SBAApplication.getAuthenticated()) R.drawable.logout else R.drawable.key)
    }

    private fun showSignIn() {
        val dialogBinding = DialogBinding.inflate(layoutInflater)
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        // Stretches the dialog across the screen's width. This is set before show is called.
        dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialogBinding.closeDialog.setOnClickListener { dialog.dismiss() }
        dialogBinding.loginBtn.setOnClickListener {
            // Only the user name is trimmed. The password is taken as typed, so leading or
            // trailing spaces count.
            val user = dialogBinding.loginUsername.text.toString().trim()
            val password = dialogBinding.loginPassword.text.toString()
            // The checks run in order (both fields empty, then the user name, then the password),
            // so the toast names exactly what is missing. Only a filled pair reaches signIn.
            when {
                user.isEmpty() && password.isEmpty() -> toast(R.string.please_enter_credentials)
                user.isEmpty() -> toast(R.string.please_enter_username)
                password.isEmpty() -> toast(R.string.please_enter_user_password)
                else -> signIn(dialog, user, password)
            }
        }
        dialog.show()
    }

    /** Password sign-in at the sign-in service the app's strings name; the reply arrives on the main thread. */
    private fun signIn(dialog: Dialog, user: String, password: String) {
        val context = requireContext()
        // The progress dialog is static on BaseActivity. Each callback branch dismisses it first.
        BaseActivity.showProgress(context, context.getString(R.string.progress_dialog_message))
        // The client id and domain are read from string resources, not hard-coded.
        val auth0 = Auth0(context.getString(R.string.client_id), context.getString(R.string.com_auth0_domain))
        // The callback holds the context and dialog captured here rather than the view, so it can
        // still complete after the fragment's view is destroyed; showSignInState then finds no
        // binding.
        AuthenticationAPIClient(auth0).login(user, password).start(object : Callback<Credentials, AuthenticationException> {
            override fun onSuccess(result: Credentials) {
                BaseActivity.dismissDialog()
                // What Splash, CheckIn (the user's nickname) and CheckOut read back.
                Paper.book().write("LoginStatus", true)
                Paper.book().write("Credentials", result)
                // Sets the static flag that onClick and showSignInState read; the Paper writes
                // above keep the state on disk.
                SBAApplication.setAuthenticated(true)
                // The dialog closes only on success. On failure it stays open with the entries
                // kept, so the user can retry.
                dialog.dismiss()
                showSignInState()
                Utility.getInstance().notifyAlertDialog(context, context.getString(R.string.successful_login_tittle),
                    context.getString(R.string.successful_login_msg))
            }

            override fun onFailure(error: AuthenticationException) {
                BaseActivity.dismissDialog()
                // A network error gets the check-connection text, and any other failure gets the
                // generic login-failed text.
                val message = if (error.isNetworkError) R.string.text_please_check_internet_connection else R.string.login_failed_msg
                Utility.getInstance().notifyAlertDialog(context, context.getString(R.string.login_failed_tittle),
                    context.getString(message))
            }
        })
    }

    private fun confirmSignOut() {
        val context = requireContext()
        // Yes deletes both Paper keys and clears the static flag, undoing what signIn wrote, then
        // refreshes the icon. No only closes the dialog.
        DialogUtils.showConfirmationDialog(context, message = getString(R.string.logout_dialog_message),
            cancelBtnText = getString(R.string.no), successBtnText = getString(R.string.yes),
            onSuccessTapped = { dialog ->
                dialog.dismiss()
                Paper.book().delete("LoginStatus")
                Paper.book().delete("Credentials")
                SBAApplication.setAuthenticated(false)
                showSignInState()
                Utility.getInstance().notifyAlertDialog(context, context.getString(R.string.successful_logout_tittle),
                    context.getString(R.string.successful_logout_msg))
            },
            onCancelTapped = { it.dismiss() })
    }

    /**
     * Passes the fragment's nullable context as it stands.
     */
    private fun toast(message: Int) = Utility.getInstance().showToast(context, getString(message))

    /**
     * Any code other than 200 counts as an outage, so a 204 or 500 both show the banner. The body
     * is not read.
     */
    override fun onApiResponse(response: Any?, apiName: String, code: Int) = showOutage(code != HttpURLConnection.HTTP_OK)

    /**
     * A request that got no reply, such as one that timed out, shows the banner.
     */
    override fun onErrorMessage(message: Any?, apiName: String) = showOutage(true)

    /**
     * Also reached directly from callRequest when the phone is offline, before any request is
     * made.
     */
    override fun showNetworkToast(apiName: String) = showOutage(true)

    /** Replies arrive on OkHttp's threads; the banner changes on the main thread, if the view still exists. */
    private fun showOutage(outage: Boolean) {
        // Posting moves the change to the main thread. A reply that arrives after onDestroyView
        // changes nothing, since binding is null by then.
        Handler(Looper.getMainLooper()).post {
            binding?.warningText?.visibility = if (outage) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views while the fragment instance lives on. The null checks in showSignInState
        // and showOutage depend on this.
        binding = null
    }
}
