package br.telnerio.commons.core.documentosfiscais.unfse.provedor.supernova;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;

public class UniSoapNfseSupernova extends UniSoapNfse {

    public UniSoapNfseSupernova(String url, String soapAction, String operacao) {
        super(url, soapAction, operacao);
    }
}
