package io.presage;

/**
 * Stand-in for an interface of the io.presage ad SDK, which can't be had here: the one method
 * that the Gaperon classes implement.
 */
interface fn {
    Object a();
}
