/*
 * Reply to an answered message, filled by Jackson through the setters with unknown properties
 * ignored; either field stays null when the JSON omits it, so the text for the operator can be
 * absent.
 */
package br.telnerio.commons.core.integracaomercafacil.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Resposta da Mercafacil à mensagem respondida: o identificador da requisição e o texto para o operador.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionMessageResponse {

    private String requestId;
    private String message;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
