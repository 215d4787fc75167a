/*
 * Single shared instance whose a() returns dw.a; its constructor passes 0 to ga_2.
 */
package io.presage;

final class Gaperon$EcirdelAubrac extends ga_2 implements fn {
    public static final Gaperon$EcirdelAubrac a = new Gaperon$EcirdelAubrac();

    @Override
    public final Object a() {
        return dw.a;
    }

    Gaperon$EcirdelAubrac() {
        super(0);
    }
}
