package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class RetornoConsultaDFE {

    private Integer status;
    private Lote lote;
    private String ultimoNSU;
    private String maximoNSU;
    private String motivo;

    public Integer getStatus() {
        return status;
    }

    public Lote getLote() {
        return lote;
    }

    public String getUltimoNSU() {
        return ultimoNSU;
    }

    public String getMaximoNSU() {
        return maximoNSU;
    }

    public String getMotivo() {
        return motivo;
    }
}
