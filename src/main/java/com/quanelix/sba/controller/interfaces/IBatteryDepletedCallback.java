package com.quanelix.sba.controller.interfaces;

/**
 * The choices the battery-depleted panel offers: a plain unlock or an unshackle.
 */
public interface IBatteryDepletedCallback {
    void tapUnshackle();

    void tapUnlock();
}
