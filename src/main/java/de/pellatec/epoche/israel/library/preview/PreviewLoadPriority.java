package de.pellatec.epoche.israel.library.preview;

/**
 * How urgent a preview load is.
 */
public class PreviewLoadPriority {
    public enum LoadReason {
        IN_VIEW, MEMORY_PRE_CACHE, DISK_PRE_CACHE
    }

    public static class PreviewLoadPriorityGenerator {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }
    }
}
