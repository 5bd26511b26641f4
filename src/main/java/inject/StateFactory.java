package inject;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: builds the object a factory provides (buildState).
 */
public interface StateFactory {

    Object buildState();
}
