/*
 * Calls StateTransitionTask's call() directly on an owner whose state is ENGINE, with BIND as the
 * target and work that returns an already settled Task. The helper change() counts each time the
 * work runs and polls for up to about five seconds until the returned task completes. The tests
 * check that the wrong starting state cancels without running the work, that a failure leaves
 * ENGINE unless the change is forced, and that a success moves the state to BIND.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.engine.CameraController;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StateTransitionTaskTest {
    final StateOrchestrator owner = new StateOrchestrator(new CameraController());
    int runs;

    Task change(StateLevel from, Task outcome, boolean force) throws Exception {
        // Each call resets the state to ENGINE, so every change starts from the same place
        // whatever the last one did.
        owner.currentState = StateLevel.ENGINE;
        Task task = (Task) new StateTransitionTask(owner, from, "t", StateLevel.BIND, () -> {
            runs++;
            return outcome;
        }, force).call();
        // 500 checks 10 ms apart cap the wait at about 5 seconds; a task still incomplete after
        // that is returned as it is, and the assertions on it fail.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
        return task;
    }

    @Test
    public void inAnotherStateTheWorkIsSkippedAndTheTaskCancelled() throws Exception {
        // The expected starting state is OFF while the owner is at ENGINE, so the task is
        // cancelled and the work never runs.
        assertTrue(change(StateLevel.OFF, Tasks.forResult(1), false).isCanceled());
        assertEquals(0, runs);
    }

    @Test
    public void theTargetStateFollowsSuccessOrAForcedChangeOnly() throws Exception {
        change(StateLevel.ENGINE, Tasks.forException(new Exception()), false);
        assertEquals(StateLevel.ENGINE, owner.currentState);
        change(StateLevel.ENGINE, Tasks.forException(new Exception()), true);
        assertEquals(StateLevel.BIND, owner.currentState);
        // The state is reset to ENGINE first, so this success moves it to BIND again, and the
        // task's result is the work's 1.
        assertEquals(1, change(StateLevel.ENGINE, Tasks.forResult(1), false).getResult());
        assertEquals(StateLevel.BIND, owner.currentState);
        // Three runs: the two failures and the success, each started from ENGINE.
        assertEquals(3, runs);
    }
}
