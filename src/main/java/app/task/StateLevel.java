/*
 * Ordered states from OFF to PREVIEW, compared by level; for example, PREVIEW.isAtLeast(BIND) is
 * true.
 */
package app.task;

public enum StateLevel {
    OFF(0),

    ENGINE(1),

    BIND(2),

    PREVIEW(3);

    public final int level;

    StateLevel(int i) {
        this.level = i;
    }

    public final boolean isAtLeast(StateLevel stateLevel) {
        return this.level >= stateLevel.level;
    }
}
