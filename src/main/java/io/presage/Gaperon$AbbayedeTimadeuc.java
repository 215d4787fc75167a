/*
 * Single shared instance whose a() returns dw.a; the constructor passes 0 to the ga_2 superclass.
 */
package io.presage;

final class Gaperon$AbbayedeTimadeuc extends ga_2 implements fn {
    public static final Gaperon$AbbayedeTimadeuc a = new Gaperon$AbbayedeTimadeuc();

    @Override
    public final Object a() {
        return dw.a;
    }

    Gaperon$AbbayedeTimadeuc() {
        super(0);
    }
}
