package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoInutilizacaoCTe {

    private String status;
    private String motivo;
    private String dataProcessamento;
    private String numeroProtocolo;

    public String getStatus() {
        return status;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getDataProcessamento() {
        return dataProcessamento;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }
}
