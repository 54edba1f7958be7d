/*
 * Collects the fields of a client event in a builder and writes them as one info line in the
 * analytics log category. createLogBuilder gives a fresh builder per event, the setters chain, and
 * send writes whatever fields have been set so far.
 */
package de.pellatec.epoche.israel.logging;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Client events. No logging server is reached: an event is written to the log with its fields.
 */
@Singleton
public class LoggingService {
    public enum ClientEvent {
        VIEWER_ARTICLE_ERROR
    }

    public enum ClientEventErrorType {
        MISSING_DATA, XML_PARSE
    }

    public enum ClientEventUnderlyingReason {
        CANNOT_LOAD_ARTICLE
    }

    public static class LogBuilder {
        /**
         * Insertion order is kept, so the log lists fields in the order they were set; setting a
         * field again replaces its value but keeps its place.
         */
        private final Map<String, Object> _fields = new LinkedHashMap<String, Object>();

        public LogBuilder setIssueId(String issueId) {
            _fields.put("issueId", issueId);
            return this;
        }

        public LogBuilder setArticleId(String articleId) {
            _fields.put("articleId", articleId);
            return this;
        }

        public LogBuilder setClientEvent(ClientEvent event) {
            _fields.put("clientEvent", event);
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            _fields.put("errorType", errorType);
            return this;
        }

        public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason reason) {
            _fields.put("underlyingReason", reason);
            return this;
        }

        public void send() {
            // The builder is not cleared, so a second send repeats the same fields.
            DpsLog.i(DpsLogCategory.ANALYTICS, "Client event %s", _fields);
        }
    }

    @Inject
    public LoggingService() {
    }

    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }
}
