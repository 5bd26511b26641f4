package app.sqlite;

import android.database.sqlite.SQLiteProgram;

/**
 * Base of the statement wrappers: holds the compiled Android program.
 */
public class StatementBase {
    public final SQLiteProgram program;

    public StatementBase(SQLiteProgram program) {
        this.program = program;
    }
}
