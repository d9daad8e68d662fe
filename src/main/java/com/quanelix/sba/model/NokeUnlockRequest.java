/*
 * Gathers lock, user and location values that Gson writes under the keys in the @SerializedName
 * tags, and that can also travel between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order, because a Parcel
 * stores values by position with no names. Changing a field in one without the other shifts every
 * later read.
 */
package com.quanelix.sba.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NokeUnlockRequest implements Parcelable {

    /**
     * Android looks up this public static field named CREATOR to rebuild instances.
     * createFromParcel hands the parcel to the private constructor, and newArray only allocates an
     * empty typed array.
     */
    public static final Creator<NokeUnlockRequest> CREATOR = new Creator<NokeUnlockRequest>() {
        @Override
        public NokeUnlockRequest createFromParcel(Parcel in) {
            return new NokeUnlockRequest(in);
        }

        @Override
        public NokeUnlockRequest[] newArray(int size) {
            return new NokeUnlockRequest[size];
        }
    };
    @SerializedName("checkIn")
    @Expose
    private Integer checkIn;
    @SerializedName("nokeLockMAC")
    @Expose
    private String nokeLockMAC;
    @SerializedName("nokeLockSession")
    @Expose
    private String nokeLockSession;
    /**
     * Starts as an empty string rather than null, so Gson's default null skipping still writes
     * this key when it was never set.
     */
    @SerializedName("tracking_key")
    @Expose
    private String trackingKey = "";
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("siteCode")
    @Expose
    private String siteCode;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("userCompany")
    @Expose
    private String userCompany;
    @SerializedName("userPhoneNumber")
    @Expose
    private String userPhoneNumber;
    @SerializedName("UserPhoneMAC")
    @Expose
    private String userPhoneMAC;
    @SerializedName("contractor")
    @Expose
    private String contractor;
    @SerializedName("ntpId")
    @Expose
    private String ntpId;
    @SerializedName("Unshackle")
    @Expose
    private Boolean unshackle;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * No-argument constructor for callers and for Gson; every field except trackingKey starts
     * null.
     */
    public NokeUnlockRequest() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order: a presence byte and optional
     * int for checkIn, eleven strings, the unshackle byte, then latitude and longitude.
     */
    private NokeUnlockRequest(Parcel in) {
        // A marker byte of 0 means checkIn was null and no int follows. For checkIn 42 the parcel
        // holds byte 1 then int 42, and the int is read only in that case.
        if (in.readByte() == 0) {
            checkIn = null;
        } else {
            checkIn = in.readInt();
        }
        nokeLockMAC = in.readString();
        nokeLockSession = in.readString();
        trackingKey = in.readString();
        language = in.readString();
        siteCode = in.readString();
        userName = in.readString();
        userCompany = in.readString();
        userPhoneNumber = in.readString();
        userPhoneMAC = in.readString();
        contractor = in.readString();
        ntpId = in.readString();
        // Any nonzero byte becomes true, so a flag that was null comes back as false after a round
        // trip, never null.
        unshackle = in.readByte() != 0;
        latitude = in.readString();
        longitude = in.readString();
    }

    public Integer getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(Integer checkIn) {
        this.checkIn = checkIn;
    }

    public String getNokeLockMAC() {
        return nokeLockMAC;
    }

    public void setNokeLockMAC(String nokeLockMAC) {
        this.nokeLockMAC = nokeLockMAC;
    }

    public String getNokeLockSession() {
        return nokeLockSession;
    }

    public void setNokeLockSession(String nokeLockSession) {
        this.nokeLockSession = nokeLockSession;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public void setTrackingKey(String trackingKey) {
        this.trackingKey = trackingKey;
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

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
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

    public Boolean getUnshackle ()
    {
        return unshackle;
    }

    public void setUnshackle (Boolean unshackle)
    {
        this.unshackle = unshackle;
    }


    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte lets null survive the round trip, since a bare int has no null form.
        if (checkIn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(checkIn);
        }
        // Parcel strings may be null and read back as null, so the string fields need no markers.
        dest.writeString(nokeLockMAC);
        dest.writeString(nokeLockSession);
        dest.writeString(trackingKey);
        dest.writeString(language);
        dest.writeString(siteCode);
        dest.writeString(userName);
        dest.writeString(userCompany);
        dest.writeString(userPhoneNumber);
        dest.writeString(userPhoneMAC);
        dest.writeString(contractor);
        dest.writeString(ntpId);
        // Written in the same position the parcel constructor reads it; an unset (null) flag as false
        dest.writeByte((byte) (Boolean.TRUE.equals(unshackle) ? 1 : 0));
        dest.writeString(latitude);
        dest.writeString(longitude);
    }
}
