/*
 * Hands a tapped item's MapLayerInfo to whoever listens.
 */
package com.quanelix.sba.controller.interfaces;

import com.quanelix.sba.model.MapLayerInfo;

public interface LocationClickListener {
    void onLocationItemClick(MapLayerInfo mapLayerInfo);
}
