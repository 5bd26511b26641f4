package app.adapter;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: receives a plain reply text (MultiTypeHolder kind 2).
 */
public interface InputListener {

    void onInput(String text);
}
