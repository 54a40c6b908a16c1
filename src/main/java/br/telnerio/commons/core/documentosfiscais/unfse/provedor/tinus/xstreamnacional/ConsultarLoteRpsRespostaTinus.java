package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaNfse;

public class ConsultarLoteRpsRespostaTinus {

    private Object Situacao;
    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfse ListaNfse;

    public Object getSituacao() {
        return Situacao;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfse getListaNfse() {
        return ListaNfse;
    }
}
