/*
 * Checks that a StateGatedRunnable gated at BIND runs its action only when its owner's
 * currentState is BIND or beyond: at ENGINE nothing happens, while BIND and PREVIEW each run it
 * once, two runs in all. The orchestrator is built with null, and the test only ever sets its
 * currentState.
 */
package app.task;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class StateGatedRunnableTest {

    @Test
    public void actionRunsOnlyOnceTheStateReachesTheRequiredLevel() {
        StateOrchestrator owner = new StateOrchestrator(null);
        AtomicInteger runs = new AtomicInteger();
        StateGatedRunnable gated = new StateGatedRunnable(owner, StateLevel.BIND, runs::incrementAndGet, 0);
        owner.currentState = StateLevel.ENGINE;
        gated.run();
        assertEquals(0, runs.get());
        owner.currentState = StateLevel.BIND;
        gated.run();
        owner.currentState = StateLevel.PREVIEW;
        gated.run();
        assertEquals(2, runs.get());
    }
}
