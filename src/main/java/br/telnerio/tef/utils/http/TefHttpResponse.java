/*
 * Carries the outcome of one TEF HTTP call: either the status, reason and body set by the caller,
 * or the exception that ended the exchange. isSucesso and isTimeout classify it.
 */
package br.telnerio.tef.utils.http;

import java.net.SocketTimeoutException;

// Resposta de uma requisição HTTP do TEF: código, motivo, corpo ou a exceção da comunicação
public class TefHttpResponse {

    private int statusCode;
    private String reasonPhrase;
    private String entity;
    private Exception exception;

    /**
     * Success needs both no exception and a 2xx status; a status never set stays 0 and counts as
     * failure.
     */
    public boolean isSucesso() {
        return exception == null && statusCode >= 200 && statusCode < 300;
    }

    /**
     * True for SocketTimeoutException or any subclass of it; a null exception gives false.
     */
    public boolean isTimeout() {
        return exception instanceof SocketTimeoutException;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
