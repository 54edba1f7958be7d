package de.pellatec.epoche.israel.logging;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Client events for the logging server.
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

    public class LogBuilder {
        public LogBuilder setIssueId(String issueId) {
            return this;
        }

        public LogBuilder setArticleId(String articleId) {
            return this;
        }

        public LogBuilder setClientEvent(ClientEvent event) {
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            return this;
        }

        public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason reason) {
            return this;
        }

        public void send() {
        }
    }

    @Inject
    public LoggingService() {
    }

    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }
}
