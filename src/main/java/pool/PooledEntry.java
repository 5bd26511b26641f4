package pool;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: a reusable pair that recycle clears and returns to the pool.
 */
public class PooledEntry {

    public Object first;
    public Object second;
}
