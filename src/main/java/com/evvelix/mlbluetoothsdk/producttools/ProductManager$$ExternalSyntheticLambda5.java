package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.commands.BaseCommand;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Predicate over BaseCommand elements. It passes the captured ProductManager and the element to a
 * static ProductManager method and returns that result.
 */
public final /* synthetic */ class ProductManager$$ExternalSyntheticLambda5 implements Predicate {
    public final /* synthetic */ ProductManager f$0;

    public /* synthetic */ ProductManager$$ExternalSyntheticLambda5(ProductManager productManager) {
        this.f$0 = productManager;
    }

    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // Any element that is not a BaseCommand throws ClassCastException here.
        return ProductManager.$r8$lambda$s93jo96FgVjyfXovDoxI7_3AFW0(this.f$0, (BaseCommand) obj);
    }
}
