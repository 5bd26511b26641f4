package migration;

/**
 * Used by a MultiTypeHolder kind that nothing in the app creates: a database migration from one schema version to another (addMigrations).
 */
public class SchemaMigration {

    public final int startVersion;
    public final int endVersion;

    public SchemaMigration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }
}
