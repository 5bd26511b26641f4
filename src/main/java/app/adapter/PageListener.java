package app.adapter;

/**
 * A paged list screen: asks for the next page when the list is scrolled to its end.
 */
public interface PageListener {

    void loadNextPage();
}
