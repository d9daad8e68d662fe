/*
 * Converts between a packed int and arrows U, R, D, L: bits 0-3 hold the count, and each higher
 * pair of bits holds one arrow, lowest first. Both methods read the shared static counters to
 * choose loop branches, and buildArrowCode writes flowState, so it shifts the branch a later
 * convertArrowCode takes.
 */
package com.evvelix.mlbluetoothsdk.utility.internal;

import com.evvelix.mlbluetoothsdk.CodeTables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrowCodeUtility extends CodeTables {

  // Control-flow counters updated on every call
  private static int flowState;
  private static int flowCounter = 1;
  private static String[] arrowNames;

  static {
    int doubled = (1 | 123) << 1;
    int negated = -(1 ^ 123);
    int sum = (doubled & negated) + (doubled | negated);
    flowState = sum % 128;
    if (sum % 2 != 0) {
      ((ArrowCodeUtility) null).hashCode();
    }
    // An arrow's two-bit value is its position here: 0 U, 1 R, 2 D, 3 L.
    arrowNames = new String[] { "U", "R", "D", "L" };
  }

  // The low four bits hold the arrow count, the higher bits two bits per arrow.
  // The result always starts with an extra "U".
  public static String[] convertArrowCode(int arrowCode) {
    int unused = 2 % 2;
    // For example 146, binary 1001 0010, gives count 2 and arrow bits 9.
    int arrowLength = arrowCode & 15;
    int arrowBits = arrowCode >> 4;
    ArrayList<String> result = new ArrayList();
    int state = flowState;
    int common = state & 93;
    int differing = (state | 93) & ~common;
    int carry = common << 1;
    int sum = (differing & carry) + (differing | carry);
    flowCounter = sum % 128;
    int parity = sum % 2;
    int index = 0;
    while (index < arrowLength) {
      int loopState = flowState;
      // loopSum is flowState plus 95, so an even flowState gives an odd sum and takes the two-bit
      // read below.
      int loopSum = (loopState & ~95 | ~loopState & 95) + ((loopState & 95) << 1);
      flowCounter = loopSum % 128;
      if (loopSum % 2 == 0) {
        result.add(arrowNames[arrowBits & ~5 | ~arrowBits & 5]);
        arrowBits >>= 2;
        int doubled = (index ^ 61 | index & 61) << 1;
        int negated = -(~index & 61 | index & ~61);
        index = (doubled & negated) + (negated | doubled);
        continue;
      }
      // Bits 9, binary 1001, give R, then D after the shift, so 146 yields U, R, D.
      result.add(arrowNames[arrowBits & 3]);
      arrowBits >>= 2;
      index -= 27;
      // Together with the line above, index rises by one.
      index = (index & 28) - ~-(-(index | 28)) - 1;
    }

    result.add(0, "U");
    String[] arrowResult = result.toArray(new String[0]);

    int endState = flowState;
    int endSum = (endState & ~49 | ~endState & 49) + ((49 & endState)
        << 1);
    flowCounter = endSum % 128;
    int endParity = endSum % 2;

    return arrowResult;
  }

  // Packs two bits per arrow above a four-bit arrow count; the leading arrow is skipped.
  public static int buildArrowCode(String[] values) {
    int unused = 2 % 2;
    int state = flowState;
    int common = state & 115;
    int combined = state ^ 115 | common;
    // sum is flowState plus 115; an even sum packs the whole array, an odd one drops the first
    // entry.
    int sum = ((common & combined) + (combined | common));
    flowCounter = (sum % 128);
    int parity = sum % 2;
    int index = 0;
    String[] arrowSequence;
    int sequenceLength;
    if (parity == 0) {
      arrowSequence = Arrays.copyOfRange(values, 0, values.length);
      sequenceLength = arrowSequence.length;
    } else {
      arrowSequence = Arrays.copyOfRange(values, 1, values.length);
      sequenceLength = arrowSequence.length;
    }
    // Only the count's low four bits reach the result.
    short length = (short) sequenceLength;
    int counter = flowCounter;
    // next is flowCounter plus 37.
    int next = ((counter | 38) << 1) - (counter ^ 38) - 1;
    flowState = next % 128;
    int nextParity = next % 2;
    int code = 0;
    while (index < length) {
      int loopCounter = flowCounter;
      int loopCommon = loopCounter & 13;
      // loopSum is flowCounter plus 13; an even sum takes the packing path below.
      int loopSum = loopCommon + (loopCounter ^ 13 | loopCommon);
      flowState = loopSum % 128;
      if (loopSum % 2 != 0) {
        int shifted = findEntry(arrowNames, arrowSequence[index].toUpperCase()) >> (index >> 1);
        int overlap = code & shifted;
        code = (code ^ shifted | overlap) & ~overlap;
        int step = (index ^ -70) + ((index & ~69) << 1);
        index = (step ^ 96) + ((step & 96) << 1);
        continue;
      }
      // Shifting by twice the index puts index 1 in bits 2 and 3; Java masks shift counts to five
      // bits, so index 16 lands back in bits 0 and 1.
      int shifted = findEntry(arrowNames, arrowSequence[index].toUpperCase()) << (index << 1);
      code = code & shifted | code ^ shifted;
      // Advances index by one.
      index = -2 - ~(((index | 2) << 1) - (index ^ 2));
    }

    int shiftedCode = code << 4;
    int lengthBits = length & 15;
    int lengthOverlap = shiftedCode & lengthBits;
    int endState = flowState;
    int endCommon = endState & 69;
    int endCombined = endState ^ 69 | endCommon;
    int endSum = ((endCommon | endCombined) << 1) - (endCombined ^ endCommon);
    flowCounter = endSum % 128;
    int endParity = endSum % 2;
    // Equals shiftedCode | lengthBits.
    return (shiftedCode | lengthBits) & ~lengthOverlap | lengthOverlap;
  }
}
