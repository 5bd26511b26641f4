package app.adapter;

import java.util.ArrayList;

/**
 * Receives the list that ApiTask kind 2 looks up for a recharge form (the circles).
 */
public interface OperatorSelectionCallback {

    void onLookupResults(ArrayList results);
}
