package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class AdicaoDeclaracaoImportacaoNFE {

    private String numeroAdicao;
    private String sequenciaAdicao;
    private String codigoFabricante;
    private String numeroDrawback;

    public String getNumeroAdicao() {
        return numeroAdicao;
    }

    public void setNumeroAdicao(String value) {
        this.numeroAdicao = value;
    }

    public String getSequenciaAdicao() {
        return sequenciaAdicao;
    }

    public void setSequenciaAdicao(String value) {
        this.sequenciaAdicao = value;
    }

    public String getCodigoFabricante() {
        return codigoFabricante;
    }

    public void setCodigoFabricante(String value) {
        this.codigoFabricante = value;
    }

    public String getNumeroDrawback() {
        return numeroDrawback;
    }

    public void setNumeroDrawback(String value) {
        this.numeroDrawback = value;
    }
}
