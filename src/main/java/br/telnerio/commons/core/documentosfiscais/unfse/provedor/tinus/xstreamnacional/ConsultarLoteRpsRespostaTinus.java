package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

public class ConsultarLoteRpsRespostaTinus {

    private Object Situacao;
    private ListaMensagemRetornoTinus ListaMensagemRetorno;
    private ListaNfseTinus ListaNfse;

    public Object getSituacao() {
        return Situacao;
    }

    public ListaMensagemRetornoTinus getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfseTinus getListaNfse() {
        return ListaNfse;
    }
}
