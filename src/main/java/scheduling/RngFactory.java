package scheduling;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: the source of the random delays of the upload scheduler.
 */
public interface RngFactory {
}
