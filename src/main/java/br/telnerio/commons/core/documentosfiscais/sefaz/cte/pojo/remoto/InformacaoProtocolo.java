package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto;

public class InformacaoProtocolo {

    private String dataHora;
    private String numeroProtocolo;
    private String codigoStatus;
    private String motivo;
    private String chaveCTe;

    public String getDataHora() {
        return dataHora;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getChaveCTe() {
        return chaveCTe;
    }
}
