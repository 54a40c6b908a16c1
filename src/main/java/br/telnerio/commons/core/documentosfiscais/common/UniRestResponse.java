/*
 * Base of the REST answers, holding the HTTP status and a user message that subclasses can supply.
 */
package br.telnerio.commons.core.documentosfiscais.common;

/**
 * Base of the answers of the REST services, which carry the HTTP status they came with.
 */
public class UniRestResponse {

    /**
     * Transient, so Java serialization and serializers that honour the modifier skip it; it is
     * filled through setResponseCode, not read from the body.
     */
    private transient UniRestResponseCode responseCode;

    public UniRestResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(UniRestResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Mensagem para o usuário tirada da resposta do serviço (o erro informado pela API); null quando a resposta não
     * traz nenhuma. Cada resposta que tem mensagem a devolve daqui.
     */
    public String getMensagemUsuario() {
        return null;
    }
}
