package com.quanelix.sba.enums;

/**
 * The lock makers a site's locks come from; a lock's vendor string is one of these names.
 */
public enum LockVendor {
    Noke,
    EvveLix
}
