package app.random

import java.util.Random

/**
 * A source of random numbers backed by a java.util.Random that subclasses supply.
 */
abstract class RandomSource {
    abstract val random: Random
}
