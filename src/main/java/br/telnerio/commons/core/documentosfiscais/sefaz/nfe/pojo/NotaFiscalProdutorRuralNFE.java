package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class NotaFiscalProdutorRuralNFE {

    private Integer estado;
    private String anoMesEmissao;
    private String cpf;
    private String cnpj;
    private String inscrisaoEstadual;
    private String modelo;
    private Object serie;
    private String numeroNotaFiscal;

    public void setEstado(Integer value) {
        this.estado = value;
    }

    public void setAnoMesEmissao(String value) {
        this.anoMesEmissao = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscrisaoEstadual(String value) {
        this.inscrisaoEstadual = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setSerie(Object value) {
        this.serie = value;
    }

    public void setNumeroNotaFiscal(String value) {
        this.numeroNotaFiscal = value;
    }
}
