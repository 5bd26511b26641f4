package holder;

import java.util.Random;

/**
 * Per-thread holder: kind 1 gives each thread its own java.util.Random, made on the thread's first
 * get().
 */
public final class RandomHolder extends ThreadLocal<Random> {
    public final int kind;

    public RandomHolder(int kind) {
        this.kind = kind;
    }

    @Override
    protected Random initialValue() {
        return new Random();
    }
}
