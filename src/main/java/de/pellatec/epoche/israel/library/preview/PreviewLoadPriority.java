/*
 * Each priority carries a reason and a number drawn from one counter shared by every generator, so
 * numbers never repeat, even across reasons.
 */
package de.pellatec.epoche.israel.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * How urgent a preview load is. The greater priority ranks by reason first, in the order of
 * LoadReason, then by age: of two priorities for the same reason the earlier one is greater.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {
    public enum LoadReason {
        IN_VIEW, MEMORY_PRE_CACHE, DISK_PRE_CACHE
    }

    /**
     * The counter is shared by all generators and threads, and atomic increments keep every number
     * unique.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final LoadReason _reason;
    private final long _sequence;

    private PreviewLoadPriority(LoadReason reason, long sequence) {
        _reason = reason;
        _sequence = sequence;
    }

    @Override
    public int compareTo(PreviewLoadPriority other) {
        if (_reason != other._reason) {
            // The operands are swapped: IN_VIEW compared against DISK_PRE_CACHE gives a positive
            // result, so IN_VIEW is the greater priority.
            return other._reason.compareTo(_reason);
        }
        // The operands are swapped here too: sequence 5 compared against 9 gives a positive
        // result, so the older request wins.
        return Long.compare(other._sequence, _sequence);
    }

    @Override
    public String toString() {
        return _reason + " #" + _sequence;
    }

    public static class PreviewLoadPriorityGenerator {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }

        /**
         * A priority for this generator's reason, below every one handed out before for it.
         */
        public PreviewLoadPriority next() {
            return new PreviewLoadPriority(_reason, SEQUENCE.incrementAndGet());
        }
    }
}
