/*
 * Exception that carries a FactoryResetExceptionType in a public field, so callers can branch on
 * the type instead of parsing the message text.
 */
package com.evvelix.mlbluetoothsdk.errors;

import com.evvelix.mlbluetoothsdk.enums.FactoryResetExceptionType;

public class FactoryResetException extends Exception
{
    public FactoryResetExceptionType type;
    public FactoryResetException(FactoryResetExceptionType type)
    {
        // The message defaults to the enum constant's name, so a null type throws
        // NullPointerException here before the exception is built.
        super(type.name());
        this.type = type;
    }

    public FactoryResetException(FactoryResetExceptionType type, String message)
    {
        super(message);
        this.type = type;
    }
}
