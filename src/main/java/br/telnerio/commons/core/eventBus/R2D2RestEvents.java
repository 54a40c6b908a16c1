/*
 * Groups the event types that the R2D2 REST server posts on RxBus; the outer class only holds them
 * and cannot be instantiated. LogEvent is an immutable record of one log line, and listeners pick
 * it out by its class.
 */
package br.telnerio.commons.core.eventBus;

/**
 * Eventos do servidor R2D2 REST publicados no barramento (RxBus).
 */
public final class R2D2RestEvents {

    private R2D2RestEvents() {
    }

    /** Linha de log do servidor: o nível (código numérico), a mensagem e, havendo, a exceção. */
    public static class LogEvent {

        private final int infoInt;
        private final String message;
        private final Throwable exception;

        public LogEvent(int infoInt, String message) {
            this(infoInt, message, null);
        }

        /** Evento de log de uma exceção: a mensagem é a da exceção, guardada com ela. */
        public LogEvent(int infoInt, Throwable exception) {
            // A null exception gives a null message and a null exception instead of failing.
            this(infoInt, exception != null ? exception.getMessage() : null, exception);
        }

        public LogEvent(int infoInt, String message, Throwable exception) {
            this.infoInt = infoInt;
            this.message = message;
            this.exception = exception;
        }

        public int getInfoInt() {
            return infoInt;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getException() {
            return exception;
        }
    }
}
