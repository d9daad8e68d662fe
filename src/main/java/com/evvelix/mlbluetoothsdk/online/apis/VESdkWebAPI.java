package com.evvelix.mlbluetoothsdk.online.apis;

import com.evvelix.mlbluetoothsdk.online.models.AuditEventIndexRequest;
import com.evvelix.mlbluetoothsdk.online.models.AuditEventIndexResponse;
import com.evvelix.mlbluetoothsdk.online.models.AuthRequest;
import com.evvelix.mlbluetoothsdk.online.models.AuthResponse;
import com.evvelix.mlbluetoothsdk.online.models.DeviceUpdateRequest;
import com.evvelix.mlbluetoothsdk.online.models.UpdateCommandResponse;
import com.evvelix.mlbluetoothsdk.online.models.UpdateCompleteAcknowledgement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * This interface is helper for calling the API endpoints
 */

public interface VESdkWebAPI {

    // <editor-fold defaultstate="collapsed" desc="Authentication API">
    @POST("authentication")
    Call<AuthResponse> authenticate(@Body AuthRequest body);
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Firmware Update API">
    @POST("device/firmware")
    Call<UpdateCommandResponse> getFirmwareUpdate(@Header("X-APIToken") String apiToken, @Body DeviceUpdateRequest body);

    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL, which must end
     * in "/". Every endpoint except authentication sends its token in the X-APIToken header. This
     * one posts an UpdateCompleteAcknowledgement and expects the same shape back.
     */
    @POST("device/firmware/validate")
    Call<UpdateCompleteAcknowledgement> postFirmwareUpdateComplete(@Header("X-APIToken") String apiToken, @Body UpdateCompleteAcknowledgement body);
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Factory Reset API">
    @POST("device/factoryreset")
    Call<UpdateCommandResponse> getFactoryReset(@Header("X-APIToken") String apiToken, @Body DeviceUpdateRequest body);
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Factory Reset Confirmation API">
    @POST("device/confirmfactoryreset")
    Call<UpdateCompleteAcknowledgement> confirmFactoryResetComplete(@Header("X-APIToken") String apiToken, @Body UpdateCompleteAcknowledgement body);
    // </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Latest Audit Event API">
    @POST("device/getLatestAuditEventIndex")
    Call<AuditEventIndexResponse> getLatestAuditEventIndex(@Header("X-APIToken") String apiToken, @Body AuditEventIndexRequest body);
    //</editor-fold>
}
