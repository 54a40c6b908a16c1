package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import java.math.BigDecimal;

public class Deducao {

    private String CPFCNPJReferencia;
    private String DeducaoPor;
    private String NumeroNFReferencia;
    private BigDecimal PercentualDeduzir;
    private String TipoDeducao;
    private BigDecimal ValorDeduzir;
    private BigDecimal ValorTotalReferencia;

    public void setCPFCNPJReferencia(String value) {
        this.CPFCNPJReferencia = value;
    }

    public void setDeducaoPor(String value) {
        this.DeducaoPor = value;
    }

    public void setNumeroNFReferencia(String value) {
        this.NumeroNFReferencia = value;
    }

    public void setPercentualDeduzir(BigDecimal value) {
        this.PercentualDeduzir = value;
    }

    public void setTipoDeducao(String value) {
        this.TipoDeducao = value;
    }

    public void setValorDeduzir(BigDecimal value) {
        this.ValorDeduzir = value;
    }

    public void setValorTotalReferencia(BigDecimal value) {
        this.ValorTotalReferencia = value;
    }
}
