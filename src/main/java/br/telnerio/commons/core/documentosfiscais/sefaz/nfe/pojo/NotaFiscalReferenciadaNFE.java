package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class NotaFiscalReferenciadaNFE {

    private String anoMesEmissao;
    private String cnpj;
    private Integer estado;
    private String modelo;
    private Object numeroNotaFiscal;
    private Object serie;

    public void setAnoMesEmissao(String value) {
        this.anoMesEmissao = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setEstado(Integer value) {
        this.estado = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setNumeroNotaFiscal(Object value) {
        this.numeroNotaFiscal = value;
    }

    public void setSerie(Object value) {
        this.serie = value;
    }
}
