/*
 * Decodes a lock status byte into five booleans and prints the set ones.
 */
package com.evvelix.mlbluetoothsdk.enums;

public class MLState {
    enum Flag {
        /**
         * Bits 0 to 4; bits 5 to 7 of the status byte are ignored.
         */
        unlocked((byte)(1 << 0)),
        opened((byte)(1 << 1)),
        touched((byte)(1 << 2)),
        jammed((byte)(1 << 3)),
        tampered((byte)(1 << 4));

        byte bit;
        Flag(byte bit) {
            this.bit = bit;
        }
    }

    public boolean isUnlocked;
    public boolean isOpen;
    final public boolean isKeypadActive;
    public boolean isJammed;
    public boolean isTampered;

    /**
     * Each flag is set when its bit is present. For example, 0x05 gives isUnlocked and
     * isKeypadActive, with the other three false.
     */
    public MLState(byte state) {
        isKeypadActive = (state & Flag.touched.bit) == Flag.touched.bit;
        isOpen = (state & Flag.opened.bit) == Flag.opened.bit;
        isUnlocked = (state & Flag.unlocked.bit) == Flag.unlocked.bit;
        isJammed = (state & Flag.jammed.bit) == Flag.jammed.bit;
        isTampered = (state & Flag.tampered.bit) == Flag.tampered.bit;
    }

    /**
     * Lists the active flags in a fixed order. For example, 0x05 prints "State (|Keypad
     * Active||Unlocked|)", and 0 prints "State ()".
     */
    public String toString()  {
        String text = "State (";
        if (isKeypadActive) {
            text += "|Keypad Active|";
        }
        if (isOpen) {
            text += "|Open|";
        }
        if (isUnlocked) {
            text += "|Unlocked|";
        }
        if (isJammed) {
            text += "|Jammed|";
        }
        if (isTampered) {
            text += "|Tampered|";
        }
        text += ")";
        return text;
    }
}
