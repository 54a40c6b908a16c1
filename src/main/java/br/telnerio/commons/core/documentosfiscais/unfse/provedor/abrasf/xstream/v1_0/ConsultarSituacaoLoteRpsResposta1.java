package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

public class ConsultarSituacaoLoteRpsResposta1 {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private Object Situacao;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public Object getSituacao() {
        return Situacao;
    }
}
