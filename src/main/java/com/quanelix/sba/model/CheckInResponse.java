/*
 * Target type for Gson when reading a check-in reply. Each @SerializedName gives the exact JSON
 * key that fills its field, and the nested Lock and OfflineKeys types receive the locks array and
 * the offlineKeys object. Keys missing from the JSON leave the Java defaults in place, so callers
 * should expect 0 or null. @Expose only takes effect when the Gson instance is built to exclude
 * unexposed fields.
 */
package com.quanelix.sba.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInResponse {

    /**
     * Primitive int, so an absent or null checkIn key reads as 0 rather than null.
     */
    @SerializedName("checkIn")
    @Expose
    private int checkIn;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Declared as Object, so Gson fills it with its generic form of whatever JSON arrives: a map,
     * list, string, number or boolean. Only a getter exists, and callers must check the runtime
     * type.
     */
    @SerializedName("errors")
    @Expose
    private Object errors;
    /**
     * Stays null, not empty, when the reply has no locks key.
     */
    @SerializedName("locks")
    @Expose
    private List<Lock> locks = null;
    @SerializedName("offlineKeys")
    @Expose
    private OfflineKeys offlineKeys;

    public int getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(int checkIn) {
        this.checkIn = checkIn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Lock> getLocks() {
        return locks;
    }

    public void setLocks(List<Lock> locks) {
        this.locks = locks;
    }

    public OfflineKeys getOfflineKeys() {
        return offlineKeys;
    }

    public void setOfflineKeys(OfflineKeys offlineKeys) {
        this.offlineKeys = offlineKeys;
    }

    public Object getErrors() {
        return errors;
    }

    /**
     * One entry of the locks array; isLockbox is a boxed Boolean, so a missing key gives null
     * rather than false.
     */
    public class Lock {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("vendor")
        @Expose
        private String vendor;
        @SerializedName("isLockbox")
        @Expose
        private Boolean isLockbox;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public Boolean getIsLockbox() {
            return isLockbox;
        }

        public void setIsLockbox(Boolean isLockbox) {
            this.isLockbox = isLockbox;
        }

    }

    public class OfflineKeys {

        @SerializedName("CheckinInfo")
        @Expose
        private Object checkinInfo;
        @SerializedName("HasKeys")
        @Expose
        private Boolean hasKeys;
        @SerializedName("ValidOn")
        @Expose
        private Object validOn;
        @SerializedName("NokeKeys")
        @Expose
        private List<Object> nokeKeys = null;
        @SerializedName("EvveLixKeys")
        @Expose
        private List<Object> evveLixKeys = null;

        public Boolean getHasKeys() {
            return hasKeys;
        }

        public void setHasKeys(Boolean hasKeys) {
            this.hasKeys = hasKeys;
        }

        public Object getValidOn() {
            return validOn;
        }

        public void setValidOn(Object validOn) {
            this.validOn = validOn;
        }

        public List<Object> getNokeKeys() {
            return nokeKeys;
        }

        public void setNokeKeys(List<Object> nokeKeys) {
            this.nokeKeys = nokeKeys;
        }

        public List<Object> getEvveLixKeys() {
            return evveLixKeys;
        }

        public void setEvveLixKeys(List<Object> evveLixKeys) {
            this.evveLixKeys = evveLixKeys;
        }

        public Object getCheckinInfo() {
            return checkinInfo;
        }

        public void setCheckinInfo(Object checkinInfo) {
            this.checkinInfo = checkinInfo;
        }

    }
}
