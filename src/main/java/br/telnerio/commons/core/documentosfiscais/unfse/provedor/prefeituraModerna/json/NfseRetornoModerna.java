/*
 * Response read from the provider: a message, the note data and the authorized XML, on top of the
 * response base class.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class NfseRetornoModerna extends UniRestResponse {

    private MessageModerna message;
    private DadosNfseModerna dadosNfse;
    private String xmlAutorizado;

    public MessageModerna getMessage() {
        return message;
    }

    public DadosNfseModerna getDadosNfse() {
        return dadosNfse;
    }

    public String getXmlAutorizado() {
        return xmlAutorizado;
    }

    /**
     * The only setter here, so the authorized XML can be stored after the response is read.
     */
    public void setXmlAutorizado(String value) {
        this.xmlAutorizado = value;
    }
}
