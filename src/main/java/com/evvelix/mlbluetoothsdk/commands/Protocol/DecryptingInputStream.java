package com.evvelix.mlbluetoothsdk.commands.Protocol;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream which decrypts the data of the wrapped stream in 8-byte blocks.
 **/
public class DecryptingInputStream extends FilterInputStream {

    private static final short DELTA = (short) ((Math.sqrt(5.0) - 1.0) * Math.pow(2.0, 15.0));

    private int key0;
    private int key1;
    private int key2;
    private int key3;

    private int roundCount;
    private int lookahead = Integer.MAX_VALUE;
    private byte[] block = new byte[8];
    private byte[] iv = new byte[8];
    private byte[] savedIv = new byte[8];
    private int position = 8;
    private int blockLength = 8;
    private int mode;

  /**
   * Constructs a new decrypting input stream, wrapping an existing input stream.
   *
   * @param _in The input stream to wrap.
   * @param key The first two words are combined into the 64-bit value the round keys are derived from.
   * @param delta A delta; 0 derives the round keys from {@link #DELTA}.
   * @param initialVector An initializing vector, used when mode is 3.
   * @param rounds The number of rounds used in encryption, clamped to 5..16.
   * @param mode The mode, which determines the cipher block chaining scheme to use. 3 chains each block with the previous one.
   */
  public DecryptingInputStream(InputStream _in, int[] key, int delta, byte[] initialVector, int rounds, int mode)
      throws IOException {
    super(_in);
    roundCount = Math.min(Math.max(rounds, 5), 16);
    this.mode = mode;

    if (mode == 3) {
      System.arraycopy(initialVector, 0, iv, 0, 8);
    }

    long keyL0 = (key[0] & 0xFFFFFFFFL) << 32;
    keyL0 |= (key[1] & 0xFFFFFFFFL);

    if (delta == 0) {
      key0 = (int) keyL0;
      long keyK0s4 = keyL0 >> 3;
      key1 = (int) ((DELTA * keyK0s4) >> 32);
      key2 = (int) (keyL0 >> 32);
      key3 = (int) (keyK0s4 + DELTA);
    } else {
      key0 = (int) keyL0;
      key1 = key0 * delta;
      key2 = key0 ^ delta;
      key3 = (int) (keyL0 >> 32);
    }
  }

  @Override
  public int read() throws IOException {
    fillBlock();

    if (position >= blockLength) {
      return -1;
    }
    return block[position++] & 0xFF;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    for (int dest = offset, endOffset = offset + length; dest < endOffset; ++dest) {
      fillBlock();

      if (position >= blockLength) {
        if (dest == offset) {
          return -1;
        }
        return length - (endOffset - dest);
      }
      buffer[dest] = block[position++];
    }
    return length;
  }

  @Override
  public long skip(long n) throws IOException {
    long c;
    for (c = 0; c < n && read() != -1; ++c);
    return c;
  }

  /**
   * @return {@link #blockLength} - {@link #position}, the number of decrypted bytes left in the current block.
   * @throws IOException Thrown if reading a byte into the block fails.
   */
  @Override
  public int available() throws IOException {
    fillBlock();
    return blockLength - position;
  }

  /**
   * Decrypts the current block in place. If {@link #mode} is 3 the result is XOR'd with the initializing vector.
   */
  private void decryptBlock() {
    if (mode == 3) {
      System.arraycopy(block, 0, savedIv, 0, block.length);
    }

    int X, Z;
    X = (block[0] << 24 & 0xFF000000) + (block[1] << 16 & 0xFF0000) + (block[2] << 8 & 0xFF00) + (block[3] & 0xFF);
    Z = (block[4] << 24 & 0xFF000000) + (block[5] << 16 & 0xFF0000) + (block[6] << 8 & 0xFF00) + (block[7] & 0xFF);

    for (int i = 0; i < roundCount; i++) {
      Z -= ((X << 4) + key2) ^ (X + (roundCount - i) * (DELTA)) ^ ((X >>> 5) + key3);
      X -= ((Z << 4) + key0) ^ (Z + (roundCount - i) * (DELTA)) ^ ((Z >>> 5) + key1);
    }

    block[0] = (byte) (X >> 24);
    block[1] = (byte) (X >> 16);
    block[2] = (byte) (X >> 8);
    block[3] = (byte) (X);
    block[4] = (byte) (Z >> 24);
    block[5] = (byte) (Z >> 16);
    block[6] = (byte) (Z >> 8);
    block[7] = (byte) (Z);

    if (mode == 3) {
      for (int i = 0; i < 8; i++) {
        block[i] = (byte) (block[i] ^ iv[i]);
      }
      System.arraycopy(savedIv, 0, iv, 0, savedIv.length);
    }

  }

  /**
   * Reads and decrypts the next block once the current one has been consumed.
   *
   * @throws IllegalStateException Thrown if the block length is less than 8 bytes.
   * @throws IOException Thrown if a call to {@link FilterInputStream#in} {@link InputStream#read(byte[], int, int)} fails.
   */
  private int fillBlock() throws IOException {
    if (lookahead == Integer.MAX_VALUE) {
      lookahead = in.read();
    }

    if (position == 8) {
      block[0] = (byte) lookahead;

      if (lookahead < 0) {
        throw new IllegalStateException("unexpected block size");
      }

      int p = 1;
      do {
        int n = in.read(block, p, 8 - p);
        if (n <= 0) {
          break;
        }
        p += n;
      } while (p < 8);

      if (p < 8) {
        throw new IllegalStateException("unexpected block size");
      }

      decryptBlock();

      lookahead = in.read();
      position = 0;

      blockLength = (lookahead < 0) ? (8 - (block[7] & 0xFF)) : 8;
    }

    return blockLength;
  }

  @Override
  public boolean markSupported() {
    return false;
  }
}
