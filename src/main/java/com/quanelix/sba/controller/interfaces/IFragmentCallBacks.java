package com.quanelix.sba.controller.interfaces;

/**
 * What the Noke screen's fragments ask of their host activity.
 */
public interface IFragmentCallBacks {
    /** The user asked for a scan (true). */
    void onScanStart(boolean isStart);

    void onResult(Object object);

    void onDeviceConnected(Object obj);
}
