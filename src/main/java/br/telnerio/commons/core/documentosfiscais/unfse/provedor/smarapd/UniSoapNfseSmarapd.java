/*
 * SOAP client for this provider whose three setters name the calls that fill the envelope. Sending
 * and the receipt query pass a header and a body, while cancellation passes only the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSmarapd extends UniSoapNfse {

    public UniSoapNfseSmarapd(String url, String soapAction, String operacao, String versao) {
        super(url, soapAction, operacao, versao);
    }

    /**
     * The body of the transmission: the user's credentials (header) and the XML of the notes.
     */
    public void setDadosTransmissao(String cabecalho, String xml) {
        setEnvelope(cabecalho, xml);
    }

    /**
     * Same envelope shape as sending, with the receipt as the body.
     */
    public void setDadosConsultaRecibo(String cabecalho, String recibo) {
        setEnvelope(cabecalho, recibo);
    }

    public void setDadosCancelamento(String xml) {
        setEnvelope(xml);
    }
}
