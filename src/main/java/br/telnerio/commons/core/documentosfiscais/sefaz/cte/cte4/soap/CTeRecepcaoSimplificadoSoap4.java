/*
 * Supplies the opening and closing texts that wrap the CT-e 4.00 RecepcaoSimplificado message in a
 * UniSoapCte4 client. Both are produced by XorStringDecoderB.decryptWithFixedKey, and the URL and
 * transmitter go to the parent as given.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.soap;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.UniSoapCte4;

import unnamed.XorStringDecoderB;

/**
 * Client of the CT-e 4.00 service RecepcaoSimplificado: the message goes in the element of the service's WSDL namespace.
 */
public class CTeRecepcaoSimplificadoSoap4 extends UniSoapCte4 {

    public CTeRecepcaoSimplificadoSoap4(String url, TransmissorLocal transmissor) {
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
