package com.evvelix.mlbluetoothsdk.enums;

public enum MLRegion {
    NorthAmerica("NA"),
    EuropeanUnion("EU");

    private final String region;

    MLRegion(String region) {
        this.region = region;
    }

    public String getValue() {
        return region;
    }

    /**
     * Matching is exact and case-sensitive. Null, unmatched or lowercase input such as "eu" gives
     * null, which callers resolve themselves (licence default, product region).
     */
    public static MLRegion fromString(String region){
        for (MLRegion ml : MLRegion.values()){
            if(ml.getValue().equals(region))
                return ml;
        }
        return null;
    }
}
