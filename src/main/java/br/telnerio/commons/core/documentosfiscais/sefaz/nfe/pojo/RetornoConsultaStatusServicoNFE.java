package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class RetornoConsultaStatusServicoNFE {

    private String status;
    private String motivo;
    private String observacao;

    public String getStatus() {
        return status;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getObservacao() {
        return observacao;
    }
}
