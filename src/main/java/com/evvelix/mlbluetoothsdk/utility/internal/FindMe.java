/*
 * Fetches the device location through one static MLLocationProvider shared by all callers:
 * registerProvider replaces it, and now() creates an MLLocation when none is set before passing
 * the callback to getLocation. A NullPointerException while creating or calling the provider is
 * logged through Logger.debugException and answered with result(null, null).
 */
package com.evvelix.mlbluetoothsdk.utility.internal;

import android.location.Location;

import com.evvelix.mlbluetoothsdk.Interfaces.MLLocationProvider;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.utility.Logger;

public class FindMe {

  private static MLLocationProvider locationProvider;
  // Control-flow counters updated on every call
  private static int flowState;
  private static int flowCounter = 1;

  static {
    int doubled = (1 | 11) << 1;
    int negated = -(1 ^ 11);
    int sum = ((doubled | negated) << 1) - (doubled ^ negated);
    flowState = sum % 128;
    if (sum % 2 != 0) {
      throw null;
    }
  }

  /**
   * Passing null makes the next now() create a fresh MLLocation.
   */
  public static void registerProvider(MLLocationProvider locationProvider){
    int unused = 2 % 2;
    int state = flowState;
    int common = state & 113;
    int next = ((state ^ 113 | common) << 1) - ~-(~common & (state | 113)) - 1;
    flowCounter = next % 128;
    int parity = next % 2;
    FindMe.locationProvider = locationProvider;

    int after = -2 - ~(state + 118);
    flowCounter = after % 128;
    if (after % 2 == 0) {
      int failure = 35 / 0;
    }
  }


  public static void now(MLCommandCallback<Location> locationCallback) {

    int unused = 2 % 2;
    int counter = flowCounter;
    int common = counter & 47;
    int sum = common + (counter ^ 47 | common);
    flowState = sum % 128;
    int parity = sum % 2;

    NullPointerException e;
    try {
      if (locationProvider == null) {
        // The new provider is kept for later calls, so the default is built once until it is
        // replaced.
        locationProvider = new MLLocation();
        int createdCounter = flowCounter;
        int createdCommon = createdCounter & 7;
        int createdSum = (createdCommon + (createdCounter ^ 7 | createdCommon));
        flowState = createdSum % 128;
        int createdParity = createdSum % 2;
      }
      // The result reaches the callback from the provider; nothing is returned here.
      locationProvider.getLocation(locationCallback);
    } catch (NullPointerException e2) {
      e = e2;
      Logger.debugException(e);
      // On this path callers get one call with both arguments null.
      locationCallback.result(null, null);
      return;
    }

    int state = flowState;
    int end = ((103 | state) << 1) - (state ^ 103);
    flowCounter = end % 128;
    if (end % 2 == 0) {
      ((FindMe) null).hashCode();
    }

  }

}
