package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

public class GerarNfseRespostaGoiania {

    private ListaNfseGoiania ListaNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public ListaNfseGoiania getListaNfse() {
        return ListaNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
