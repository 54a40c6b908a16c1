package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

public class ConsultarLoteRpsResultSimpliss {

    private int Situacao;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfseSimpliss ListaNfse;

    public int getSituacao() {
        return Situacao;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfseSimpliss getListaNfse() {
        return ListaNfse;
    }
}
