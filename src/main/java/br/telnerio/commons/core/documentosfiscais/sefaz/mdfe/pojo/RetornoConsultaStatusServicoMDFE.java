package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class RetornoConsultaStatusServicoMDFE {

    private String codigoStatus;
    private String descricaoStatus;
    private String observacao;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getObservacao() {
        return observacao;
    }
}
