package app.db;

/**
 * A compiled SQL statement that inserts, updates or deletes rows.
 */
public interface SqliteStatement {
    /**
     * Returns the row ID of the inserted row, or -1 if the insert failed.
     */
    long insert();

    /**
     * Returns the number of rows the statement changed.
     */
    int updateOrDelete();
}
