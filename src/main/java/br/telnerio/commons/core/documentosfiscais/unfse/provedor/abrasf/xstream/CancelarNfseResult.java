package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class CancelarNfseResult {

    private TcCancelamento Cancelamento;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcCancelamento getCancelamento() {
        return Cancelamento;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
