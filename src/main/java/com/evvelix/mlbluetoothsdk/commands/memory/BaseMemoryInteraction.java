package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.commands.BaseCommand;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.validation.MemoryMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A memory interaction is where we are reading or writing to the device
 * This is the superclass for our reads/writes.
 */
public abstract class BaseMemoryInteraction<T> extends BaseCommand<T> {

    /**
     * Subclasses set this in their constructors; execute() and readValue() read its memory map
     * through getManager().
     */
    public MLProduct product;

    /**
     * Resolved by the subclass's isValid(). execute() and the read parsers need it for the address
     * and size.
     */
    MemoryMap.SettingItem setting;
    byte[] valueBytes;

    public enum MemoryActionType {
        read,
        write,
        writeAuthenticated
    }

    /**
     * Set by the subclass's read() or write() before queueing. It selects both the frame execute()
     * builds and the license isValid() checks.
     */
    MemoryActionType actionType;

    @Override
    public boolean execute(ClientDevice targetDevice, MLProduct mlProduct) {
        ByteBuffer buffer = null;
        if (actionType == MemoryActionType.read) {
            // The read frame is the opcode, a 2-byte little-endian address and a 2-byte
            // little-endian size. For example, address 0x0120 with size 4 gives 03 20 01 04 00.
            buffer = ByteBuffer.allocate(5);
            // Opcode 3 reads memory, 21 is the 32-bit variant
            byte readCommand = 3;
            if (product.getManager().memoryMap.hasCommand(CommandType.ReadMemory32)) {
                readCommand = 21;
            }
            buffer.put(readCommand);
            // The casts keep only the low 16 bits of Address and Size.
            buffer.order(ByteOrder.LITTLE_ENDIAN).putShort((short) setting.Address);
            buffer.order(ByteOrder.LITTLE_ENDIAN).putShort((short) setting.Size);
        } else if (actionType == MemoryActionType.write) {
            // Opcode 4 writes memory, 22 is the 32-bit variant which also carries the data length
            byte writeCommand = 4;
            if (product.getManager().memoryMap.hasCommand(CommandType.WriteMemory32)) {
                writeCommand = 22;
            }
            // The 32-bit write adds a 2-byte length after the address, so its header is 5 bytes
            // instead of 3. One value byte at 0x0120 gives 16 20 01 01 00 followed by the value.
            if (writeCommand == 22) {
                buffer = ByteBuffer.allocate(valueBytes.length + 5);
            } else {
                buffer = ByteBuffer.allocate(valueBytes.length + 3);
            }
            buffer.put(writeCommand);
            buffer.order(ByteOrder.LITTLE_ENDIAN).putShort((short) setting.Address);
            if (writeCommand == 22) {
                buffer = buffer.order(ByteOrder.LITTLE_ENDIAN).putShort((short) valueBytes.length);
            }
            buffer.put(valueBytes);
        } else if (actionType == MemoryActionType.writeAuthenticated) {
            // Authenticated frames have no address or length: the opcode is followed directly by
            // valueBytes.
            buffer = ByteBuffer.allocate(valueBytes.length + 1);
            // Opcode 2 writes authenticated memory, 20 is the 32-bit variant
            byte writeCommand = 2;
            if (product.getManager().memoryMap.hasCommand(CommandType.WriteAuthenticatedMemory32)) {
                writeCommand = 20;
            }
            buffer.put(writeCommand);
            buffer.put(valueBytes);
        }
        // The encrypted frame is stored on the characteristic first; advanceNonceAndWrite then
        // sends it and its result is returned.
        targetDevice.characteristic.setValue(encryptCommand(buffer, targetDevice, mlProduct));
        return advanceNonceAndWrite(targetDevice, mlProduct);
    }

    @Override
    public ValidationState isValid(MLProduct mlProduct) {
        // Only the license for the current action type is checked. A null actionType always yields
        // CommandNotAllowed.
        if (actionType == MemoryActionType.read && LicenseManager.isCommandAllowed(CommandType.ReadMemory)) {
            return ValidationState.Valid;
        }
        else if (actionType == MemoryActionType.write && LicenseManager.isCommandAllowed(CommandType.WriteMemory)) {
            return ValidationState.Valid;
        }
        else if (actionType == MemoryActionType.writeAuthenticated && LicenseManager.isCommandAllowed(CommandType.WriteAuthenticatedMemory)) {
            return ValidationState.Valid;
        }
        return ValidationState.CommandNotAllowed;
    }

    /**
     * Returns the first memory-map item whose ID equals the setting type's value, or null if none
     * matches.
     */
    static MemoryMap.SettingItem findSetting(MLProduct thisProduct, SettingType settingType) {
        return thisProduct.getManager().memoryMap.Settings.stream()
                .filter(item -> matchesSetting(settingType, item))
                .findFirst().orElse(null);
    }

    private static boolean matchesSetting(SettingType settingType, MemoryMap.SettingItem item) {
            return item.ID == settingType.getValue();
    }

    /**
     * Parses a read response according to the size of the setting.
     *
     * @return the value read from the device based on the type of value.
     */
    final int readValue(byte[] data) {
        // 32-bit reads return two extra leading bytes. Dropping them lets the offsets below match
        // the 16-bit layout, where the value starts at index 1.
        if (product.getManager().memoryMap.hasCommand(CommandType.ReadMemory32)) {
            data = Arrays.copyOfRange(data, 2, data.length);
        }
        // Size 1 is sign-extended, so 0xFF gives -1. Size 8 returns only the low 4 bytes. For
        // example, 00 34 12 at size 2 gives 0x1234 = 4660.
        switch (setting.Size) {
            case 1 ->  {
                return data[1];
            }
            case 2 -> {
                return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort(1);
            }
            case 4, 8 -> {
                return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(1);
            }
        }
        // For other sizes, 4 bytes from index 1 are used when the data is longer than one byte;
        // otherwise byte 0 is used.
        if (data.length > 1) {
            return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(1);
        }
        return data[0];
    }

    /**
     * Similar to `readValue` except will properly parse a `Long` value when a 4 byte or an 8 byte value is returned
     *
     * @return the `Long` value read from the device based on the type of value
     */
    final long readLongValue(byte[] data) {
        if (product.getManager().memoryMap.hasCommand(CommandType.ReadMemory32)) {
            data = Arrays.copyOfRange(data, 2, data.length);
        }
        // Each size reads that many bytes from index 1; sizes 2 and 4 are read unsigned.
        switch (setting.Size) {
            case 1 -> {
                return data[1];
            }
            case 2 -> {
                return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort(1) & 0xFFFFL;
            }
            case 4 -> {
                return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(1) & 0xFFFFFFFFL;
            }
            case 8 -> {
                return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong(1);
            }
        }
        if (data.length > 1) {
            return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong(1);
        }
        return data[0];
    }

    public abstract void read(MLProduct mlProduct);
    public abstract void write(MLProduct mlProduct);
}
