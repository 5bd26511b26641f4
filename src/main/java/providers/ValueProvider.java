package providers;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: provides one value to the upload scheduler that buildState makes.
 */
public interface ValueProvider {

    Object get();
}
