package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class ConsultarSituacaoLoteRpsResult {

    private Object Situacao;
    private String NumeroLote;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public Object getSituacao() {
        return Situacao;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
