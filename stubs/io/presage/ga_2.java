package io.presage;

/**
 * Stand-in for a class of the io.presage ad SDK, which can't be had here: the base class that
 * the Gaperon classes extend, with the constructor they call.
 */
abstract class ga_2 {
    ga_2(int arity) {
    }
}
