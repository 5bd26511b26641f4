package app.adapter;

import java.util.ArrayList;

/**
 * A paged list screen: takes each page of rows that arrives.
 */
public interface ResultListener {

    void updateList(ArrayList page);
}
