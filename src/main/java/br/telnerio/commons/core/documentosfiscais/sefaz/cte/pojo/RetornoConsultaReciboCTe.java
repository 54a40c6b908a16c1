package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class RetornoConsultaReciboCTe {

    private String codigoStatus;
    private Protocolo protocolo;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }
}
