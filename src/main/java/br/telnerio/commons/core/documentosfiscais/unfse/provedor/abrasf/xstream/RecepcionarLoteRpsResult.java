package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class RecepcionarLoteRpsResult {

    private String Protocolo;
    private String NumeroLote;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public String getProtocolo() {
        return Protocolo;
    }

    public String getNumeroLote() {
        return NumeroLote;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}
