/*
 * Checked exception for a region the licence does not allow; its message names that region through
 * the region's own text form.
 */
package com.evvelix.mlbluetoothsdk.errors;

import com.evvelix.mlbluetoothsdk.enums.MLRegion;

public class MLCannotOperateInRegionError extends Exception
{
    private final MLRegion region;

    public MLCannotOperateInRegionError(MLRegion region)
    {
        this.region = region;
    }

    @Override
    public String getMessage()
    {
        return "The license does not permit operating in region " + region;
    }
}
