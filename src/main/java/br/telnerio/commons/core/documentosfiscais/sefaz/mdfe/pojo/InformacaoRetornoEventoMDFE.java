package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoRetornoEventoMDFE {

    private Integer codigoStatus;
    private String descricaoStatus;
    private String dataRecebimento;
    private Object protocolo;

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getDataRecebimento() {
        return dataRecebimento;
    }

    public Object getProtocolo() {
        return protocolo;
    }
}
