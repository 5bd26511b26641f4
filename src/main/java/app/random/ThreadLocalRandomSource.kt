/*
 * Serves the random property by reading randomHolder on every access.
 */
package app.random

import holder.RandomHolder
import java.util.Random

class ThreadLocalRandomSource : RandomSource() {
    override val random: Random
        get() = randomHolder.get()

    val randomHolder = RandomHolder(1)
}
