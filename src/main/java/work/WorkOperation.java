package work;

import androidx.work.Operation;

/**
 * Library-internal piece: an enqueued work operation; IN_PROGRESS is its state until it ends.
 */
public interface WorkOperation {
    Operation.State.IN_PROGRESS IN_PROGRESS = Operation.IN_PROGRESS;
}
