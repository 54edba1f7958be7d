package de.pellatec.epoche.israel.utils.concurrent;

import java.util.concurrent.Executor;

/**
 * Runs tasks on an executor by priority.
 */
public class PrioritizedTaskScheduler<P> {
    public enum PreemptionOptions {
        ALLOWED, NOT_ALLOWED
    }

    public PrioritizedTaskScheduler(Executor executor, int maxRunning, PreemptionOptions preemption) {
    }
}
