/*
 * Holds one volatile int, so a write by one thread is seen by reads in others.
 */
package com.quanelix.sba.utils;

public class ResourceLock {
    public volatile int flag = 1;
}
