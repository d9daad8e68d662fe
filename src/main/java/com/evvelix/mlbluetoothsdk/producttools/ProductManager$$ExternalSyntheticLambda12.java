package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.commands.BaseCommand;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

/**
 * Consumer that calls onDisconnect on each element. Any element that is not a BaseCommand throws
 * ClassCastException.
 */
public final /* synthetic */ class ProductManager$$ExternalSyntheticLambda12 implements Consumer {
    @Override
    public final void accept(Object obj) {
        ((BaseCommand) obj).onDisconnect();
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
