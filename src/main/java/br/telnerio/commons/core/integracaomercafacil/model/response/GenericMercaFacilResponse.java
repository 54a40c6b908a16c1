/*
 * Simple reply body that Jackson fills through the setters, ignoring unknown JSON properties. A
 * missing success field leaves the primitive at false, so an absent flag reads as failure.
 */
package br.telnerio.commons.core.integracaomercafacil.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Resposta simples da Mercafacil: se deu certo e o identificador da requisição.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericMercaFacilResponse {

    private boolean success;
    private String requestId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
