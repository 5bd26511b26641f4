package timing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import action.MeteringAction;
import app.engine.PictureEngine;
import engine.FocusEndCallback;

/**
 * Library-internal piece: runs its target action and ends when the action completes or after delay ms,
 * whichever comes first, then runs its callbacks once.
 */
public final class TimeoutAction {
    public final int kind;
    public long delay;
    public MeteringAction target;
    private boolean ended;
    private final List<FocusEndCallback> callbacks = new ArrayList<>();

    public TimeoutAction(int kind) {
        this.kind = kind;
    }

    public void start(PictureEngine engine) {
        new Handler(Looper.getMainLooper()).postDelayed(this::end, delay);
        target.start(engine);
        if (target.completed) {
            end();
        }
    }

    public void addCallback(FocusEndCallback callback) {
        callbacks.add(callback);
        if (ended) {
            callback.run();
        }
    }

    private void end() {
        if (ended) {
            return;
        }
        ended = true;
        for (FocusEndCallback callback : callbacks) {
            callback.run();
        }
    }
}
