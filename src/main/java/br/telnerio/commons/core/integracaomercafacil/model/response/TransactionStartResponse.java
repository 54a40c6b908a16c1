/*
 * Reply to starting a transaction, filled by Jackson with unknown properties ignored. A missing
 * loyalty flag reads as false, and the message object stays null when none is sent, so callers
 * must check it before showing anything to the operator.
 */
package br.telnerio.commons.core.integracaomercafacil.model.response;

import br.telnerio.commons.core.integracaomercafacil.model.MessageMercaFacil;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Resposta do início da transação: se o cliente é do clube, o identificador da requisição e a mensagem a mostrar.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionStartResponse {

    private boolean loyalty;
    private String requestId;
    private MessageMercaFacil message;

    public boolean isLoyalty() {
        return loyalty;
    }

    public void setLoyalty(boolean loyalty) {
        this.loyalty = loyalty;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public MessageMercaFacil getMessage() {
        return message;
    }

    public void setMessage(MessageMercaFacil message) {
        this.message = message;
    }
}
