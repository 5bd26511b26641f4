package core;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: holds the target that MultiTypeHolder kind 2 hands plain replies to.
 */
public class SharedHelper {

    public Object target;

    public SharedHelper(Object target) {
        this.target = target;
    }
}
