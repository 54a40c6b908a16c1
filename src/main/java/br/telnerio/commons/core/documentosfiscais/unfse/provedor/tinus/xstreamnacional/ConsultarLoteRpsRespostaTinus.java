package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

public class ConsultarLoteRpsRespostaTinus {

    private Object Situacao;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfseTinus ListaNfse;

    public Object getSituacao() {
        return Situacao;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfseTinus getListaNfse() {
        return ListaNfse;
    }
}
