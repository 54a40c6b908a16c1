/*
 * Records one REST call as it proceeds. The mapping, endpoint, request and start time are fixed at
 * creation. The JSON, status code, response body, server error and communication exception are
 * filled in later through setters. isOk combines the status and the exception to say whether the
 * call succeeded.
 */
package br.telnerio.commons.core.sistema;

import javax.ws.rs.core.Response;

/**
 * Uma chamada a um serviço REST: o mapeamento e o endpoint chamados, a requisição enviada (e o seu JSON), o
 * status e o corpo da resposta, o erro devolvido pelo servidor ou a exceção da comunicação, e o instante de início.
 */
public class RequestData {

    /**
     * The mapping and endpoint are kept as given, and their getters use the same spelling as the
     * fields.
     */
    private final String mappping;
    private final String endPoing;
    private final StatelessRequest request;
    private final long inicio;
    private String json;
    /**
     * Stays 0 until set, so isOk is false before a response is recorded.
     */
    private int statusCode;
    private String entity;
    private ErroRequest erroRequest;
    private Throwable exception;

    public RequestData(String mapping, String endPoint, StatelessRequest request) {
        this.mappping = mapping;
        this.endPoing = endPoint;
        this.request = request;
        // The start time is taken when the object is built, so elapsed time measured from it
        // covers everything after construction.
        this.inicio = System.currentTimeMillis();
    }

    public String getMappping() {
        return mappping;
    }

    public String getEndPoing() {
        return endPoing;
    }

    public StatelessRequest getRequest() {
        return request;
    }

    /** Instante (milissegundos) em que a chamada começou. */
    public long getInicio() {
        return inicio;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    /** A resposta chegou com status 200 e sem exceção na comunicação. */
    public boolean isOk() {
        // Only exactly 200 counts, so 201 or 204 return false, as does any status when an
        // exception was recorded. A stored erroRequest does not affect the result.
        return exception == null && statusCode == Response.Status.OK.getStatusCode();
    }

    public ErroRequest getErroRequest() {
        return erroRequest;
    }

    public void setErroRequest(ErroRequest erroRequest) {
        this.erroRequest = erroRequest;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
