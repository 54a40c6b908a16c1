package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class AdicaoDeclaracaoImportacaoNFE {

    private int numeroAdicao;
    private int sequenciaAdicao;
    private String codigoFabricante;
    private String numeroDrawback;

    public int getNumeroAdicao() {
        return numeroAdicao;
    }

    public void setNumeroAdicao(int value) {
        this.numeroAdicao = value;
    }

    public int getSequenciaAdicao() {
        return sequenciaAdicao;
    }

    public void setSequenciaAdicao(int value) {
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
