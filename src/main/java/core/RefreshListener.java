package core;

/**
 * A screen that reloads its content when a RefreshTrigger fires.
 */
public interface RefreshListener {

    void onRefresh();
}
