package io.presage;

/**
 * Stand-in for a class of the io.presage ad SDK, which can't be had here: the single shared
 * value that the Gaperon classes return.
 */
final class dw {
    static final dw a = new dw();
}
