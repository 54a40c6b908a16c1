/*
 * Plugs the ConsNaoEnc message wrapper into UniSoap. The constructor passes the URL and
 * transmitter through unchanged. The two overrides give UniSoap the text that opens and closes the
 * message, each decoded by XorStringDecoderB on every call.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.UniSoap;

import unnamed.XorStringDecoderB;

/**
 * Client of the MDF-e 3.00 service ConsNaoEnc: the message goes in the element of the service's WSDL namespace.
 */
public class MDFeConsNaoEncSoap extends UniSoap {

    public MDFeConsNaoEncSoap(String url, TransmissorLocal transmissor) {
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
