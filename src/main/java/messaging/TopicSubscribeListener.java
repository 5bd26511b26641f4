package messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion listener of the messaging topic subscription; the outcome needs no action.
 */
public final class TopicSubscribeListener implements OnCompleteListener {
    public final int kind;

    public TopicSubscribeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
    }
}
