package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The shackle was unlocked with a passcode; the data is laid out as for PasscodeUnlock.
 */
public class PasscodeUnlockShackle extends PasscodeUnlock {

}
