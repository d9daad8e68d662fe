package com.quanelix.sba.utils;

import com.quanelix.sba.model.CheckInResponse;
import com.quanelix.sba.model.MapLayerInfo;
import com.quanelix.sba.model.SearchResultCompetitor;
import com.quanelix.sba.model.SearchResultQuery;

import java.util.ArrayList;
import java.util.List;

public enum AppSingleton {
    INSTANCE;
    private String profile;
    private boolean unshackle = false;
    private boolean checkForMLUnlockAPICalled = false;
    private String deviceIDEvveLix;
    private int checkIn = 0;
    private int firmwareVersion = 0;
    private int logID = 0;
    private int mlBatteryLevel;
    private boolean isMLStatus = false;
    private String latitude; // 0.0-90.0 N >0, 0.0-90.0 S <0
    private String longitude; // 0.0-180.0 E >0, 0.0-180.0 W <0
    private ArrayList<MapLayerInfo> mapLayersDetail = new ArrayList<>();
    private SearchResultCompetitor searchResultCompetitor;
    private ArrayList<SearchResultCompetitor> resultCompetitorArrayList = new ArrayList<>();
    private boolean isFromCompetitorLayer = false;
    private int checkSearchStringlength = 0;
    private boolean isFromOtherApp = false;
    private ArrayList<String> messages;
    private List<CheckInResponse.Lock> locks;
    private SearchResultQuery searchResultQuery;
    private List<String> towers = new ArrayList<>();


    public List<String> getTowers() {
        return towers;
    }

    public void setTowers(List<String> towers) {
        this.towers = towers;
    }

    public void setSearchResultQuery(SearchResultQuery searchResultQuery) {
        this.searchResultQuery = searchResultQuery;
    }

    public SearchResultQuery getSearchResultQuery() {
        return searchResultQuery;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }

    public void setCheckForMLUnlockAPICalled(boolean isCheckForMLUnlockAPI) {
        this.checkForMLUnlockAPICalled = isCheckForMLUnlockAPI;
    }

    public boolean isCheckForMLUnlockAPICalled() {
        return checkForMLUnlockAPICalled;
    }

    public void setCheckIn(int checkIn) {
        this.checkIn = checkIn;
    }

    public Integer getCheckIn() {
        return checkIn;
    }

    public void setDeviceIDEvveLix(String deviceIDEvveLix) {
        this.deviceIDEvveLix = deviceIDEvveLix;
    }

    public String getDeviceIDEvveLix() {
        return deviceIDEvveLix;
    }

    public int getLogID() {
        return logID;
    }

    public void setLogID(int logID) {
        this.logID = logID;
    }

    public int getMlBatteryLevel() {
        return mlBatteryLevel;
    }

    public void setMlBatteryLevel(int mlBatteryLevel) {
        this.mlBatteryLevel = mlBatteryLevel;
    }

    public boolean isMLStatus() {
        return isMLStatus;
    }

    public void setMLStatus(boolean MLStatus) {
        isMLStatus = MLStatus;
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

    public void setMapLayersDetail(ArrayList<MapLayerInfo> mapLayersDetail) {
        this.mapLayersDetail = mapLayersDetail;
    }

    public ArrayList<MapLayerInfo> getMapLayersDetail() {
        return mapLayersDetail;
    }

    public SearchResultCompetitor getSearchResultCompetitor() {
        return searchResultCompetitor;
    }

    public void setSearchResultCompetitor(SearchResultCompetitor searchResultCompetitor) {
        this.searchResultCompetitor = searchResultCompetitor;
    }

    public boolean isFromCompetitorLayer() {
        return isFromCompetitorLayer;
    }

    public void setFromCompetitorLayer(boolean fromCompetitorLayer) {
        isFromCompetitorLayer = fromCompetitorLayer;
    }

    public ArrayList<SearchResultCompetitor> getResultCompetitorArrayList() {
        return resultCompetitorArrayList;
    }

    public void setResultCompetitorArrayList(ArrayList<SearchResultCompetitor> resultCompetitorArrayList) {
        this.resultCompetitorArrayList = resultCompetitorArrayList;
    }

    public int getCheckSearchStringlength() {
        return checkSearchStringlength;
    }

    public void setCheckSearchStringlength(int checkSearchStringlength) {
        this.checkSearchStringlength = checkSearchStringlength;
    }

    public boolean isFromOtherApp() {
        return isFromOtherApp;
    }

    public void setFromOtherApp(boolean fromOtherApp) {
        isFromOtherApp = fromOtherApp;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public List<CheckInResponse.Lock> getLocks() {
        return locks;
    }

    public void setLocks(List<CheckInResponse.Lock> locks) {
        this.locks = locks;
    }

    public void setMessages(ArrayList<String> messages) {
        this.messages = messages;
    }

    public boolean isUnshackle() {
        return unshackle;
    }

    public void setUnshackle(boolean unshackle) {
        this.unshackle = unshackle;
    }
}
