/*
 * Sets up a SOAP client for one NF-e 4.00 service by forwarding the URL and TransmissorLocal to
 * UniSoap unchanged. UniSoap's opening and closing hooks are answered with the result of
 * XorStringDecoderB.decryptWithFixedKey.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.soap;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.UniSoap;

import unnamed.XorStringDecoderB;

/**
 * Client of the NF-e 4.00 service RecepcaoEvento: the message goes in the element of the service's WSDL namespace.
 */
public class Nfe4RecepcaoEventoSoap extends UniSoap {

    public Nfe4RecepcaoEventoSoap(String url, TransmissorLocal transmissor) {
        super(url, transmissor);
    }

    /**
     * Decoded again on each call; the class keeps no state of its own beyond what UniSoap holds.
     */
    @Override
    protected String getAberturaMensagem() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    protected String getFechamentoMensagem() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }
}
