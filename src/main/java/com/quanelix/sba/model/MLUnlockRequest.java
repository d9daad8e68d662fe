/*
 * A Gson data class for an unlock request that carries check-in details and phone details. Each
 * field's JSON key is the same as the field name. @Expose matters only when the Gson instance is
 * built to exclude fields that lack it; in that case it keeps all eighteen fields. The getters and
 * setters only read and write the fields, with no checks. Any field left unset stays null, and
 * Gson by default leaves null fields out of the JSON.
 */
package com.quanelix.sba.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "MLUnLock" request: the check-in data and the EvveLix lock to open.
 */
public class MLUnlockRequest {

    @SerializedName("checkIn")
    @Expose
    private String checkIn;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("profile")
    @Expose
    private String profile;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("siteCode")
    @Expose
    private String siteCode;
    /**
     * Boxed, so the request can hold true, false or no value at all; a primitive boolean would
     * always send false when unset.
     */
    @SerializedName("sbaStatus")
    @Expose
    private Boolean sbaStatus;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("userCompany")
    @Expose
    private String userCompany;
    @SerializedName("contractor")
    @Expose
    private String contractor;
    @SerializedName("userPhoneNumber")
    @Expose
    private String userPhoneNumber;
    @SerializedName("userPhoneMAC")
    @Expose
    private String userPhoneMAC;
    @SerializedName("ntpId")
    @Expose
    private String ntpId;
    /**
     * Kept as text rather than a number, so it is sent exactly as the caller formatted it.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("phoneBrand")
    @Expose
    private String phoneBrand;
    @SerializedName("phoneModel")
    @Expose
    private String phoneModel;
    @SerializedName("phoneOSVer")
    @Expose
    private String phoneOSVer;
    /**
     * Boxed like sbaStatus: a request built without setBattery has no battery key by default
     * instead of sending 0.
     */
    @SerializedName("battery")
    @Expose
    private Integer battery;

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public Boolean getSbaStatus() {
        return sbaStatus;
    }

    /**
     * Passing null clears the flag back to no value, so Gson's default leaves the key out again.
     */
    public void setSbaStatus(Boolean sbaStatus) {
        this.sbaStatus = sbaStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserPhoneMAC() {
        return userPhoneMAC;
    }

    public void setUserPhoneMAC(String userPhoneMAC) {
        this.userPhoneMAC = userPhoneMAC;
    }

    public String getNtpId() {
        return ntpId;
    }

    public void setNtpId(String ntpId) {
        this.ntpId = ntpId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhoneOSVer() {
        return phoneOSVer;
    }

    public void setPhoneOSVer(String phoneOSVer) {
        this.phoneOSVer = phoneOSVer;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }
}
