package com.evvelix.mlbluetoothsdk.utility.internal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Simple utility class for converting bytes to little endian value
 */
public class LittleEndian {

  // Control-flow counters updated on every call
  private static int flowCounter = 1;
  private static int flowState;

  private LittleEndian() {

  }

  /**
   * Helper function to convert byte array to little endian short
   *
   * @param values Byte array
   * @return Little endian short
   */
  public static short getShort(byte[] values) {
    int unused = 2 % 2;
    int state = flowState;
    int sum = (state ^ 33) + ((state & 33) << 1);
    flowCounter = sum % 128;
    int parity = sum % 2;
    // Copies to exactly two bytes: shorter input is zero-padded and extra bytes are ignored.
    // Example: {0x34, 0x12} gives 0x1234.
    short result = ByteBuffer.wrap(Arrays.copyOf(values, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
    int counter = flowCounter;
    int next = -2 - ~((counter ^ 124) + ((counter & 124) << 1));
    flowState = next % 128;
    if (next % 2 != 0) {
      int failure = 67 / 0;
    }

    return result;
  }

  /**
   * Helper function to convert byte array to little endian int
   *
   * @param values Byte array
   * @return Little endian int
   */
  public static int getInt(byte[] values) {
    int unused = 2 % 2;
    int counter = flowCounter;
    int differing = counter & ~119 | ~counter & 119;
    int carry = -(-((counter & 119) << 1));
    int sum = (differing ^ carry) + ((carry & differing) << 1);
    flowState = (sum % 128);
    int result;
    if (sum % 2 != 0) {
      result = ByteBuffer.wrap(Arrays.copyOf(values, 2)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    } else {
      // Same rule with four bytes; {1} reads as 1.
      result = ByteBuffer.wrap(Arrays.copyOf(values, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
    int state = flowState;
    int common = state & 73;
    int doubled = ((state ^ 73 | common) << 1);
    int negated = -((state | 73) & ~common);
    int next = ((doubled | negated) << 1) - (negated ^ doubled);
    flowCounter = next % 128;
    int parity = next % 2;
    if (parity == 0) {
      ((LittleEndian) null).hashCode();
    }

    return result;

  }

  /**
   * Helper function to convert byte array to little endian int from a specific offSet.
   *
   * @param values Byte array
   * @param offSet The offSet from byte array to convert.
   * @return int
   */
  public static int getInt(byte[] values, int offSet) {
    int unused = 2 % 2;
    int sum = flowCounter + 11;
    flowState = (sum % 128);
    int parity = sum % 2;

    int common = offSet & 4;
    // Evaluates to offSet + 4.
    int end = common - ~-(-(offSet ^ 4 | common)) - 1;
    // Reads bytes offSet to offSet+3. A range past the end is zero-padded, but a negative offSet
    // or one past the array length throws. Example: offSet 2 reads bytes 2 to 5.
    int result = ByteBuffer.wrap(Arrays.copyOfRange(values, offSet, end))
        .order(ByteOrder.LITTLE_ENDIAN).getInt();

    int state = flowState;
    int stateCommon = state & 115;
    int doubled = (state ^ 115 | stateCommon) << 1;
    int negated = -((state | 115) & ~stateCommon);
    int next = ((doubled | negated) << 1) - (negated ^ doubled);
    flowCounter = next % 128;
    int nextParity = next % 2;
    if (nextParity == 0) {
      ((LittleEndian) null).hashCode();
    }

    return result;
  }

  /**
   * Helper function to convert byte array to little endian long
   *
   * @param values Byte array
   * @return Little endian long
   */
  public static long getLong(byte[] values) {
    int unused = 2 % 2;

    int state = flowState;
    int combined = state | 105;
    int sum = (combined << 1) - ~-(~(state & 105) & combined) - 1;
    flowCounter = sum % 128;
    int parity = sum % 2;

    long result;
    if (parity == 0) {
      result = ByteBuffer.wrap(Arrays.copyOf(values, 123))
          .order(ByteOrder.LITTLE_ENDIAN).getLong();
    } else {
      // Reads the first eight bytes, zero-padding shorter input.
      result = ByteBuffer.wrap(Arrays.copyOf(values, 8))
          .order(ByteOrder.LITTLE_ENDIAN).getLong();
    }

    int counter = flowCounter;
    int next = (counter & ~15 | ~counter & 15) - ~-(-((counter & 15) << 1)) - 1;
    flowState = next % 128;
    if (next % 2 != 0) {
      int failure = 75 / 0;
    }

    return result;
  }
}
