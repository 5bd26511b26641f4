/*
 * Adapts an Android SQLiteStatement to the app's SqliteStatement interface: insert returns the new
 * row ID, or -1 on failure, and updateOrDelete returns the number of rows affected.
 */
package app.sqlite;

import app.db.SqliteStatement;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementWrapper extends StatementBase implements SqliteStatement {
    public final SQLiteStatement statement;

    public long insert() {
        return this.statement.executeInsert();
    }

    public int updateOrDelete() {
        return this.statement.executeUpdateDelete();
    }

    public SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }
}
