/*
 * Immutable pair of status code and body, returned by HttpClientUnico.executar.
 */
package br.telnerio.commons.core.httpclient;

/**
 * Resposta de uma requisição HTTP a um serviço externo: o código de situação e o corpo.
 */
public class HttpClientResponse {

    private final int status;
    private final String entity;

    public HttpClientResponse(int status, String entity) {
        this.status = status;
        this.entity = entity;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOk() {
        // These are exact comparisons: any other 2xx status, such as 204, makes isOk and isCreated
        // both false.
        return status == 200;
    }

    public boolean isCreated() {
        return status == 201;
    }

    public boolean isConflict() {
        return status == 409;
    }

    public String getEntity() {
        return entity;
    }
}
