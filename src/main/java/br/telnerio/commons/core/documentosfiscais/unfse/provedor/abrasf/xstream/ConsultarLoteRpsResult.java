package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class ConsultarLoteRpsResult {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfse ListaNfse;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfse getListaNfse() {
        return ListaNfse;
    }
}
