package scheduling;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: where the upload scheduler keeps its pending events.
 */
public interface EventStorage {
}
