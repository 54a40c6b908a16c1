/*
 * Provides the text that goes before and after the CT-e 3.00 StatusServico message in a UniSoap
 * client. Both pieces come from XorStringDecoderB.decryptWithFixedKey, and the URL and transmitter
 * are handed unchanged to UniSoap.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.UniSoap;

import unnamed.XorStringDecoderB;

/**
 * Client of the CT-e 3.00 service StatusServico: the message goes in the element of the service's WSDL namespace.
 */
public class CTeStatusServicoSoap3 extends UniSoap {

    public CTeStatusServicoSoap3(String url, TransmissorLocal transmissor) {
        super(url, transmissor);
    }

    @Override
    protected String getAberturaMensagem() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    protected String getFechamentoMensagem() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }
}
