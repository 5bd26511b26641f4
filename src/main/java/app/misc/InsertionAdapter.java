package app.misc;

import androidx.work.impl.WorkDatabase;

/**
 * Library-internal piece: the work database's row insertion adapter; kind picks the table.
 */
public final class InsertionAdapter {
    public final WorkDatabase database;
    public final int kind;

    public InsertionAdapter(WorkDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
