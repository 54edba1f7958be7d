/*
 * The waiting queue and the running list are guarded by the scheduler's monitor. submit and the
 * end of every run both call startTasks under it to fill free slots. A run records its thread
 * under the lock before the task starts. At the end the run leaves the list, an interrupted task
 * is queued again at the back, and the freed slot is refilled at once.
 */
package de.pellatec.epoche.israel.utils.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs tasks on an executor, at most maxRunning at once, the highest priority first. With
 * preemption allowed, a task submitted while every slot is taken takes the slot of the
 * lowest-priority running task if that one ranks below it: the running task's thread is
 * interrupted, and if the task then throws InterruptedException it goes back in the queue. A task
 * that finishes anyway is done.
 */
public class PrioritizedTaskScheduler<P extends Comparable<P>> {
    public enum PreemptionOptions {
        ALLOWED, NOT_ALLOWED
    }

    /**
     * The priority is read whenever the scheduler chooses, so it may rise while the task waits.
     */
    public interface Task<P> {
        P getPriority();

        void run() throws InterruptedException;
    }

    private static class Run<P> {
        final Task<P> task;
        /**
         * Null until the executor starts the run, so submit cannot interrupt it yet; execute
         * interrupts the thread itself when it finds preempted already set.
         */
        Thread thread;
        boolean preempted;

        Run(Task<P> task) {
            this.task = task;
        }
    }

    private final Executor _executor;
    private final int _maxRunning;
    private final PreemptionOptions _preemption;
    private final List<Task<P>> _queue = new ArrayList<Task<P>>();
    private final List<Run<P>> _running = new ArrayList<Run<P>>();

    public PrioritizedTaskScheduler(Executor executor, int maxRunning, PreemptionOptions preemption) {
        _executor = executor;
        _maxRunning = maxRunning;
        _preemption = preemption;
    }

    public synchronized void submit(Task<P> task) {
        _queue.add(task);
        if (_preemption == PreemptionOptions.ALLOWED && _running.size() >= _maxRunning) {
            // The first running task among equals is chosen, so the oldest started of the lowest
            // rank goes. The newcomer must rank strictly higher: with 3 and 5 running, a new 4
            // preempts the 3, while a new 3 preempts nothing and waits.
            Run<P> lowest = _running.get(0);
            for (Run<P> run : _running) {
                if (run.task.getPriority().compareTo(lowest.task.getPriority()) < 0) {
                    lowest = run;
                }
            }
            if (lowest.task.getPriority().compareTo(task.getPriority()) < 0) {
                lowest.preempted = true;
                if (lowest.thread != null) {
                    lowest.thread.interrupt();
                }
                // The slot is freed before the task has actually stopped, so the startTasks below
                // can start the newcomer at once.
                _running.remove(lowest);
            }
        }
        startTasks();
    }

    private void startTasks() {
        while (_running.size() < _maxRunning && !_queue.isEmpty()) {
            // Takes the first task with the greatest priority, so equal priorities start in queue
            // order, and a task queued again sits behind its equals.
            Task<P> next = _queue.get(0);
            for (Task<P> task : _queue) {
                if (task.getPriority().compareTo(next.getPriority()) > 0) {
                    next = task;
                }
            }
            _queue.remove(next);
            final Run<P> run = new Run<P>(next);
            // Counted as running before the executor takes it, so the slot stays taken while the
            // runnable waits in the executor's own queue.
            _running.add(run);
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    execute(run);
                }
            });
        }
    }

    private void execute(Run<P> run) {
        synchronized (this) {
            run.thread = Thread.currentThread();
            if (run.preempted) {
                run.thread.interrupt();
            }
        }
        boolean interrupted = false;
        try {
            run.task.run();
        } catch (InterruptedException e) {
            interrupted = true;
        } finally {
            synchronized (this) {
                // Interrupts come only under this lock, so none reaches the thread's next job.
                Thread.interrupted();
                // For a preempted run this removes nothing, since submit already removed it.
                _running.remove(run);
                // Only InterruptedException sends the task back; a task that returns, or throws
                // anything else, is dropped, and that exception still reaches the executor.
                if (interrupted) {
                    _queue.add(run.task);
                }
                startTasks();
            }
        }
    }
}
