/*
 * Holds the SDK's single licence state and answers permission questions from it. useLicense takes
 * one pipe-separated key, decodes each segment with didFailToConnect.BuildConfig and parses the
 * result as JSON with Gson: segment 0 becomes the licence model, segment 1 the web API credentials
 * and segments 2 onward one ApiAuthModel per region. The static query methods then read those
 * fields from the shared instance. They assume useLicense has already completed; before that
 * licenseModel and apiAuthModels are null.
 */
package com.evvelix.mlbluetoothsdk.license;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.commands.Protocol.didFailToConnect;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.errors.MLInvalidLicenseException;
import com.evvelix.mlbluetoothsdk.utility.EpochDateDeserializer;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class LicenseManager
{
    /**
     * Created eagerly when the class initializes; volatile so other threads see the reference once
     * it is set.
     */
    private volatile static LicenseManager instance = new LicenseManager();
    private LicenseModel licenseModel;
    private Map<MLRegion, ApiAuthModel> apiAuthModels;
    private ApiAuthModel webApiLicense;
    public boolean isValid = false;


    private LicenseManager() {
        // During class initialization instance is still null, so the one eager construction
        // passes; any later construction, such as through reflection, throws.
        if (instance != null)
        {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static LicenseManager getInstance() {
        return instance;
    }

    public void useLicense(String base64codedLicenseKey) throws MLInvalidLicenseException
    {
        try
        {
            // The pipe is escaped because split takes a regex. For "a|b|c|d", a is the licence, b
            // the web API key, and c and d are region keys. Trailing empty segments are dropped by
            // split.
            String[] splitLicenses = base64codedLicenseKey.split("\\|");
            String licenseJson = didFailToConnect.BuildConfig(splitLicenses[0]);
            String webApiJson = didFailToConnect.BuildConfig(splitLicenses[1]);

            GsonBuilder builder = new GsonBuilder();
            // Date fields in the licence JSON are read through EpochDateDeserializer rather than
            // Gson's default date parsing.
            builder.registerTypeAdapter(Date.class, new EpochDateDeserializer());
            Gson gson = builder.create();
            this.licenseModel = gson.fromJson(licenseJson, LicenseModel.class);
            // A fresh map replaces the old one on each call; LinkedHashMap keeps the region keys
            // in the order they first appear.
            this.apiAuthModels = new LinkedHashMap<>();
            for (int i = 2; i < splitLicenses.length; i++)
            {
                String licenseString = splitLicenses[i];
                ApiAuthModel apiAuthModel = gson.fromJson(didFailToConnect.BuildConfig(licenseString), ApiAuthModel.class);
                //keys without a region default to North America
                if (apiAuthModel.R == null)
                    apiAuthModel.R = MLRegion.NorthAmerica.getValue();
                // An unrecognized region string gives null, and the throw below goes to the catch,
                // which rethrows a fresh exception.
                MLRegion region = MLRegion.fromString(apiAuthModel.R);
                if (region == null)
                    throw new MLInvalidLicenseException();
                // A second key for the same region overwrites the first, so the last one wins
                // while keeping the first position in the map order.
                this.apiAuthModels.put(region, apiAuthModel);
            }
            this.webApiLicense = gson.fromJson(webApiJson, ApiAuthModel.class);
            // Set only after every segment has parsed. A failure part way through can still leave
            // licenseModel and some region entries assigned.
            isValid = true;
            Log.d("MLSDK", "License Valid - Expires " + this.licenseModel.getExpireDate().toString());
        }
        catch (Exception | LinkageError e) {
            // Fewer than two segments, any parse error, an unknown region and a licence decoder
            // whose key table cannot load all end up as this same exception. The cause is dropped.
            throw new MLInvalidLicenseException();
        }
    }
    /**
     * Compares the expiry date with the current device time. Throws NullPointerException if no
     * licence has been loaded.
     */
    public static boolean isLicenseExpired()
    {
        LicenseManager licenseManager = LicenseManager.getInstance();
        return licenseManager.licenseModel.getExpireDate().before(new Date());
    }

    public static boolean isCommandAllowed(CommandType commandEvent)
    {
        LicenseManager licenseManager = LicenseManager.getInstance();
        // Allowed only when the licence's command list contains this command's value.
        return licenseManager.licenseModel.getCommands().contains(commandEvent.getValue());
    }

    public static boolean canRetrieveLocation()
    {
        LicenseManager licenseManager = LicenseManager.getInstance();
        // Inverse check: location is allowed unless the command list contains the DisableGPS
        // value.
        return !licenseManager.licenseModel.getCommands().contains(CommandType.DisableGPS.getValue());
    }

    public static boolean isSettingAllowed(SettingType settingEvent)
    {
        LicenseManager licenseManager = LicenseManager.getInstance();
        // Allowed only when the licence's settings list contains this setting's value.
        return licenseManager.licenseModel.getSettings().contains(settingEvent.getValue());
    }

    public static ApiAuthModel getWebApiLicense()
    {
        return LicenseManager.getInstance().webApiLicense;
    }


    public static Map<MLRegion, ApiAuthModel> getApiAuthModels()
    {
        // Returns the live map, so changes made by the caller affect later region checks.
        return getInstance().apiAuthModels;
    }

    public static Boolean isPermittedInSelectedRegion(MLProduct product)
    {
        // True only if a key was loaded for the product's region. A null region gives false,
        // because null keys are never stored: a null region throws during useLicense.
        return getInstance().apiAuthModels.containsKey(product.region);
    }
}
