/*
 * Shows a list of sites near the device's location or matching a typed search, and opens a site's
 * details when one is tapped. The flow is permission check, then location-services check, then the
 * last known location, then a nearby request through ApiConnection; search submits skip location
 * entirely. Every network reply comes back through onApiResponse, onErrorMessage or
 * showNetworkToast and is routed by its api name string. On each resume a health check and a
 * message fetch also run; they toggle the outage banner and the host activity's warning icon. Site
 * details reach the next screen through AppSingleton, not the Intent.
 */
package com.quanelix.sba.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.microsoft.appcenter.utils.HandlerUtils
import com.quanelix.sba.R
import com.quanelix.sba.activity.HomeActivity
import com.quanelix.sba.activity.Legends
import com.quanelix.sba.activity.SiteDetailsActivity
import com.quanelix.sba.adapter.NearbySitesAdapter
import com.quanelix.sba.application.SBAApplication
import com.quanelix.sba.controller.interfaces.ApiResponseCallback
import com.quanelix.sba.controller.networklayer.ApiConnection
import com.quanelix.sba.model.Attributes
import com.quanelix.sba.model.HealthRequest
import com.quanelix.sba.model.NearbySitesResponseX
import com.quanelix.sba.model.Result
import com.quanelix.sba.model.SearchResultQuery
import com.quanelix.sba.model.Site
import com.quanelix.sba.utils.AppSingleton
import com.quanelix.sba.utils.TinyDB
import com.quanelix.sba.utils.Utils

import org.json.JSONException
import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Request code for the location permission dialog; onRequestPermissionsResult ignores results
 * carrying any other code.
 */
internal const val permissionId = 2

class NearbySitesFragment : Fragment(R.layout.fragment_nearby_sites), ApiResponseCallback,
    View.OnClickListener {
    private var rvSites: RecyclerView? = null
    private var pbLoading: LinearLayout? = null
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private var ivRefresh: ImageView? = null
    private var searchBox: SearchView? = null
    private var utils: Utils? = null
    private var tvServiceOutage: TextView? = null
    private var mHomeActivity: HomeActivity? = null
    /**
     * Launched for the legends screen; its callback reloads the list only when the active layer
     * set changed while that screen was open.
     */
    private val resultLauncher: ActivityResultLauncher<Intent>

    /**
     * Registration happens at construction because activity-result launchers must be registered
     * before the fragment is created.
     */
    init {
        resultLauncher =
            registerForActivityResult(
                StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // activeLayers is declared below this block, but the lambda only runs after a
                    // result arrives, so the field is initialised by then. Equal arrays mean the
                    // layer choice is unchanged and no reload is done.
                    if (activeLayers.contentEquals(SBAApplication.getInstance().activeLayerIDs)) return@registerForActivityResult
                    else {
                        activeLayers = SBAApplication.getInstance().activeLayerIDs
                        initialize()
                    }
                }
            }
    }

    /**
     * Snapshot of the application's active layer IDs; nearby results are filtered against it, and
     * it is refreshed only by the legends result callback.
     */
    private var activeLayers=SBAApplication.getInstance().activeLayerIDs

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        utils = Utils(requireActivity())

        rvSites = view.findViewById(R.id.rv_nearby_sites)
        pbLoading = view.findViewById(R.id.pb_loading)
        ivRefresh = view.findViewById(R.id.iv_refresh)
        searchBox = view.findViewById(R.id.search_box)
        tvServiceOutage = view.findViewById(R.id.warning_text)
        ivRefresh?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.legends_btn).setOnClickListener(this)
        // Assumes the host is HomeActivity; another host makes this cast throw. The reference is
        // used for the toolbar warning icon and the TinyDB context.
        mHomeActivity = context as HomeActivity?

        initialize()

        // Wired after the first initialize() so clearing the box can trigger the same
        // location-based reload.
        setupSearchView()
    }

    /*** This method call APIs when fragment resumed
     *
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the banner and message icon track server
        // state after returning from other screens.
        checkHealth()
        fetchNewMessages()
    }

    /*** Define method to set action on search view
     *
     */
    private fun setupSearchView() {
        if (searchBox == null) return
        searchBox!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // An empty submit is consumed (returns true) without any request, so the
                // keyboard's default action is suppressed.
                return if (!TextUtils.isEmpty(query)) {
                    if (utils?.isNetworkAvailable() == true) {
                        val inputManager = requireActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(
                            searchBox?.windowToken,
                            0
                        )
                        searchBox?.clearFocus()
                        // trim with it <= ' ' strips spaces and control characters at both ends;
                        // for example "  tower 5\n" becomes "tower 5".
                        getSearchItem(query.trim { it <= ' ' })
                    } else
                        Toast.makeText(
                            activity,
                            resources.getString(R.string.network_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    true
                } else
                    true
            }

            // Only a fully empty box reloads the nearby list, so clearing a search returns to
            // location results; any other text waits for an explicit submit.
            override fun onQueryTextChange(newText: String): Boolean {
                // Whitespace-only text is not handled
                if (newText.isBlank() && newText.isNotEmpty())
                    return false
                if (newText.isBlank())
                    initialize()
                return true
            }
        })
    }

    /***
     * Define method to get location permissions
     */
    private fun initialize() {
        // Both location permissions are required. If they are missing the system dialog is shown
        // and the flow resumes in onRequestPermissionsResult.
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                getLocation()
            } else {
                Toast.makeText(
                    requireActivity(),
                    requireActivity().resources.getString(R.string.location_access_required),
                    Toast.LENGTH_LONG
                ).show()
                // Sends the user to system settings. Nothing retries when they come back except a
                // refresh click or clearing the search box.
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        } else
            requestPermissions()
    }

    /*** Define onClick action on UI
     *
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The rotation keeps running until onApiResponse clears it on a successful or empty
            // nearby or search reply. Errors do not clear it.
            R.id.iv_refresh -> try {
                initialize()
                val animation: Animation =
                    AnimationUtils.loadAnimation(activity, R.anim.rotate_anim)
                ivRefresh?.startAnimation(animation)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.legends_btn -> {
                val intent = Intent(requireActivity(), Legends::class.java)
                // Uses the registered launcher so the return from Legends can compare layer sets.
                resultLauncher.launch(intent)
            }
        }
    }

    /*** Define method to get Search Term data
     *
     * @param searchTerm String
     */
    private fun getSearchItem(searchTerm: String) {
        // The loader is hidden again by whichever callback answers this request.
        showLoader()
        val apiConnection = ApiConnection(this)
        // The tag "NEARBY_API_SEARCH" marks the reply so onApiResponse skips layer filtering for
        // search results.
        apiConnection.nearbySitesAndSearch(
            requireActivity(),
            "NEARBY_API_SEARCH", searchTerm
        )
    }

    /*** Define method to get Health Check API data
     *
     */
    private fun checkHealth() {
        // The HealthRequest object is serialised by Gson into a JSON body with a UTF-8 JSON media
        // type.
        val body: RequestBody =
            Gson().toJson(HealthRequest()).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiConnection = ApiConnection(this@NearbySitesFragment)
        // A 200 reply hides the outage banner; an error or network failure tagged "Health" shows
        // it.
        apiConnection.callRequest(getActivity(), "Health", body, true)
    }

    /*** Define method to get New Messages data
     *
     */
    private fun fetchNewMessages() {
        val apiConnection = ApiConnection(this@NearbySitesFragment)
        // Sends no body; the reply is parsed by parseMessagesData.
        apiConnection.callRequest(getActivity(), "Messages", null, true)
    }

    /*** Define method to get Nearby Sites data
     *
     *
     * @param lat String
     * @param lng String
     */
    private fun getNearbySites(lat: String, lng: String) {
        // Latitude and longitude arrive as the decimal strings produced in getLocation.
        showLoader()
        val apiConnection = ApiConnection(this)
        apiConnection.nearbySitesAndSearch(
            requireActivity(),
            "NEARBY_API_CUSTOM", lat, lng
        )
    }

    override fun onApiResponse(response: Any?, apiName: String?, responseCode: Int) {
        // Hidden first for every api name, including Health and Messages, since all replies share
        // this callback.
        hideLoader()
        if (apiName.equals("NEARBY_API_CUSTOM") || apiName.equals("NEARBY_API_SEARCH")) {
            if (responseCode == 200) {
                // A literal "[]" reply counts as no data: no list update happens and only the
                // refresh spin stops.
                if (response != null && response != "[]") {
                    val sitesResponse: NearbySitesResponseX =
                        Gson().fromJson(
                            response.toString(),
                            NearbySitesResponseX::class.java
                        )
                    val siteList: ArrayList<Site> = ArrayList()

                    // Nearby results keep only sites whose layerId is in activeLayers, grouped in
                    // activeLayers order. For example, active [3,1] and sites on layers [1,3,2]
                    // give [layer-3 site, layer-1 site]; the layer-2 site and any site with a null
                    // layerId are dropped.
                    if (apiName.equals("NEARBY_API_CUSTOM")) {
                        for (activeLayerId in activeLayers) {
                            sitesResponse.sites?.forEach {
                                if (it?.layerId != null && activeLayerId == it.layerId)
                                    siteList.add(it)
                            }
                        }
                    } else {
                        sitesResponse.sites?.let { siteList.addAll(it) }
                    }

                    // Callbacks may come from a background thread, so UI work is posted. The
                    // isAdded check avoids requireActivity throwing after the fragment has
                    // detached.
                    HandlerUtils.runOnUiThread {
                        if (isAdded) {
                            // The emptiness test uses the raw response list, not the filtered
                            // siteList.
                            if (!sitesResponse.sites.isNullOrEmpty()) {
                                ivRefresh?.clearAnimation()
                                // A new layout manager and adapter are set on each reply,
                                // replacing the previous list.
                                rvSites?.layoutManager = LinearLayoutManager(requireActivity())
                                rvSites?.adapter =
                                    NearbySitesAdapter(
                                        siteList,
                                        requireActivity()
                                    ) { setupObjectForDetails(it) }
                            } else {
                                Toast.makeText(
                                    requireActivity(),
                                    requireActivity().resources.getString(R.string.no_results_found_),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } else {
                    HandlerUtils.runOnUiThread {
                        if (isAdded) {
                            ivRefresh?.clearAnimation()
                        }
                    }
                }
            }
        }

        // Checked independently of the nearby branch above; for these names the loader was already
        // hidden at the top.
        if (apiName.equals("Health") && responseCode == 200) {
            HandlerUtils.runOnUiThread {
                tvServiceOutage?.visibility = View.GONE
            }
        } else if (apiName.equals("Messages") && responseCode == 200) {
            HandlerUtils.runOnUiThread {
                // Parsing runs on the UI thread because it can show or hide the toolbar icon.
                if (response != null) {
                    parseMessagesData(response)
                }
            }
        }
    }

    override fun onErrorMessage(errorMsg: Any?, apiName: String?) {
        // Errors that arrive after detach are dropped, so requireContext cannot throw.
        if (isAdded) {
            hideLoader()
            HandlerUtils.runOnUiThread {
                if (apiName.equals("Health"))
                    tvServiceOutage?.visibility = View.VISIBLE
                else
                    Toast.makeText(requireContext(), errorMsg.toString(), Toast.LENGTH_SHORT)
                        .show()

                // Runs for every failing api name, not just Messages, so any error clears stored
                // messages and the warning icon.
                clearDBAndHideWarningIcon()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Posted like every loader change, so the visibility update lands even when detach happens
        // mid-request.
        hideLoader()
    }

    override fun showNetworkToast(message: String?) {
        hideLoader()
        HandlerUtils.runOnUiThread {
            // Here message carries the api name; only Health failures show the banner, and every
            // failure clears stored messages.
            if (message.equals("Health"))
                tvServiceOutage?.visibility = View.VISIBLE

            clearDBAndHideWarningIcon()
        }
    }

    /*** Define method to setup site details
     *
     * @param site Site
     */
    private fun setupObjectForDetails(site: Site) {
        // Converts a Site into the Result/Attributes shape SiteDetailsActivity reads from
        // AppSingleton. Fields with no Site counterpart get "0" or empty strings, and several
        // fields share one source (both x and y take coordinates; the name and email pairs for MTA
        // and BTA share one value).
        val result: ArrayList<Result> = ArrayList()
        val attributes: Attributes = Attributes(
            buildingPermitNumber = site.accessNotes,
            buildingPermitExpDate = "0",
            siteID = site.siteCode,
            siteNumber = site.siteName,
            siteSize = "0",
            TMOBrandNotes = site.siteStanding,
            SEBrandNotes = "0",
            ChannelBrandNotes = site.siteStanding,
            x = site.coordinates,
            y = site.coordinates,
            address = site.address1,
            site.address2,
            site.city,
            site.state,
            site.zip,
            County = site.county,
            OwnerName = "",
            TowerHeight = site.agl,
            GroundElevation = "",
            MTAEmail = site.mta,
            MTAName = site.mta,
            BTAName = site.bta,
            BTAEmail = site.bta,
            contactName = site.contact,
            cellPhoneNumber = site.phone,
            Phone = site.phone,
            Email = site.email,
            ISO = "",
            RMName = site.rsm,
            RMEmail = site.rsmEmail,
            SRMName = site.srsm,
            SRMEmail = site.srsmEmail,
            AEName = site.ae,
            AEPhone = "",
            OPSRMName = site.opsrsm,
            OPSRMEmail = site.opsRsmEmail,
            E911Email = "",
            E911CallbackNumber = "",
            E911SiteNumber = "",
            Notes = site.restrictions,
            checkOutRequired = site.checkoutRequired ?: false,
            siteDetailsId = site.siteId ?: 0
        )
        // Exactly one Result is built, with layer ID and name from the site and fixed values for
        // the remaining three fields.
        result.add(Result(site.layerId, site.layerName, "", "", "0", attributes))
        val searchResultQuery: SearchResultQuery = SearchResultQuery(result)
        AppSingleton.searchResultQuery = searchResultQuery
        AppSingleton.towers = site.towers
        // locks is written only when checkout is required; otherwise AppSingleton keeps whatever
        // value it already held.
        if (site.checkoutRequired == true)
            AppSingleton.locks = site.locks
        val intent = Intent(requireActivity(), SiteDetailsActivity::class.java)
        // Set before launching so the details screen treats this site as coming from the nearby
        // list rather than a competitor layer.
        AppSingleton.fromCompetitorLayer = false
        startActivity(intent)
    }

    /*** Define method to Show loader
     *
     */
    private fun showLoader() {
        // Posted to the UI thread because it is called from request starters and from network
        // callbacks alike.
        HandlerUtils.runOnUiThread {
            pbLoading?.visibility = View.VISIBLE
        }
    }

    /*** Define method to hide loader
    *
    */
    private fun hideLoader() {
        HandlerUtils.runOnUiThread {
            pbLoading?.visibility = View.GONE
        }
    }

    /*** Define method to check Location Permissions
     *
     */
    @SuppressLint("MissingSuperCall")
    private fun checkPermissions(): Boolean {
        // True only when both coarse and fine location are granted; either one missing triggers a
        // new request for both.
        return ActivityCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /*** Define method to request permissions
     *
     */
    @SuppressLint("MissingSuperCall")
    private fun requestPermissions() {
        // Asks for both permissions in one dialog, tagged with permissionId so the result routes
        // back to this fragment's handler.
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            permissionId
        )
    }

    /*** Define method to check Location Permission result
     *
     * @param requestCode Int
     * @param permissions Array<(out) String?>
     * @param grantResults IntArray
     */
    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionId) {
            // Only the first entry, coarse location, is checked before fetching. A denial or empty
            // result (a cancelled dialog) leaves the screen without a request.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation()
            }
        }
    }

    /*** Define method to check whether location enabled or not
     *
     * @return Boolean
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager: LocationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Either provider is enough; with both off, initialize sends the user to location
        // settings.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /*** Define method to get User Location
     *
     */
    @SuppressLint("MissingPermission", "SetTextI18n")
    private fun getLocation() {
        // lastLocation returns a cached fix without starting new updates. Scoping the listener to
        // the activity means it is dropped when that activity stops.
        mFusedLocationClient.lastLocation
            .addOnCompleteListener(requireActivity()) { task ->

                // A failed task (location services unavailable) has no result to read.
                val location: Location? = if (task.isSuccessful) task.result else null

                if (location != null) {
                    // Passed as the toString of each Double, for example 40.7128 and -74.006.
                    getNearbySites(
                        location.latitude.toString(),
                        location.longitude.toString()
                    )
                } else {
                    // lastLocation is null until a fix exists (or the task failed). The method asks again a second later,
                    // while the list is shown, until a location arrives.
                    view?.postDelayed({ if (isAdded) getLocation() }, 1000)
                }
            }
    }

    /***
     * This method is to clear newly added message record from DB and hide warning icon on toolbar
     */
    private fun clearDBAndHideWarningIcon() {
        // Called after a failed call and after an empty or unreadable message reply; it clears the
        // TinyDB store and hides the toolbar icon so no stale messages stay flagged.
        val db = TinyDB(mHomeActivity)
        db.clear()
        mHomeActivity?.hideWarningIcon()
    }

    private fun parseMessagesData(response: Any) {
        try {
            val messageArrayString: ArrayList<String> = ArrayList()
            // Expects an object whose "Data" field is an array; each element is read as a string.
            // For example {"Data":["a","b"]} yields a two-item list.
            val responseObj = JSONObject(response.toString())
            val jsonArray = responseObj.getJSONArray("Data")
            for (i in 0 until jsonArray.length()) {
                messageArrayString.add(jsonArray.getString(i))
            }

            if (messageArrayString.isNotEmpty()) {
                // A non-empty list shows the icon and saves the list under the "Messages" key,
                // replacing the previous list.
                mHomeActivity?.showWarningIcon()
                //set new message in TinyDB
                val db = TinyDB(mHomeActivity)
                db.putListString("Messages", messageArrayString)
            } else {
                clearDBAndHideWarningIcon()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // A malformed body, or one missing "Data", is treated like an empty list.
            clearDBAndHideWarningIcon()
        }
    }
}
