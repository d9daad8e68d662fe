/*
 * Collects a check-in's entries in public string fields and flattens them into a HashMap keyed by
 * wire names. Each call to convertToMap builds a fresh map, and fields never set go in as null
 * values.
 */
package com.quanelix.sba.model;

import java.util.HashMap;

public class CheckIn {
    public String siteCode, firstName, lastName, phoneNumber, userName, password, companyYouAreContractedFor, companyYouWorkFor, latitude, longitude;

    public HashMap<String, String> convertToMap() {
        HashMap<String, String> data = new HashMap<>();
        // Id is a fixed value here, not read from any field.
        data.put("Id", "-1");
        data.put("SiteCode", this.siteCode);
        data.put("Latitude", this.latitude);
        data.put("Longitude", this.longitude);
        data.put("FirstName", this.firstName);
        data.put("LastName", this.lastName);
        data.put("Company", this.companyYouWorkFor);
        data.put("Contractor", this.companyYouAreContractedFor);
        data.put("Phone", this.phoneNumber);
        data.put("userName", this.userName);
        data.put("password", this.password);
        return data;
    }
}
