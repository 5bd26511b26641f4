package core;

import batch.BatchedResponse;

import java.util.HashMap;

/**
 * Library-internal piece: kind 15 delivers an image batcher's batched responses and frees its run slot.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaskRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        androidx.appcompat.widget.ImageBatcherState batcher = (androidx.appcompat.widget.ImageBatcherState) this.target;
        HashMap<Object, BatchedResponse> delivered = (HashMap) batcher.pendingResponses;
        delivered.clear();
        batcher.pendingDelivery = null;
    }
}
