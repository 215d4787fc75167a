/*
 * Single shared instance whose a() returns dw.a; the constructor passes 0 to the ga_2 superclass.
 */
package io.presage;

final class Gaperon$AffideliceauChablis extends ga_2 implements fn {
    public static final Gaperon$AffideliceauChablis a = new Gaperon$AffideliceauChablis();

    @Override
    public final Object a() {
        return dw.a;
    }

    Gaperon$AffideliceauChablis() {
        super(0);
    }
}
