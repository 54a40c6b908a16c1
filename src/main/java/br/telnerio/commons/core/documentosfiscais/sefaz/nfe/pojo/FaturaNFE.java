package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class FaturaNFE {

    private String numeroFatura;
    private BigDecimal valorDesconto;
    private BigDecimal valorOriginal;
    private BigDecimal valorLiquido;

    public void setNumeroFatura(String value) {
        this.numeroFatura = value;
    }

    public void setValorDesconto(BigDecimal value) {
        this.valorDesconto = value;
    }

    public BigDecimal getValorOriginal() {
        return valorOriginal;
    }

    public void setValorOriginal(BigDecimal value) {
        this.valorOriginal = value;
    }

    public void setValorLiquido(BigDecimal value) {
        this.valorLiquido = value;
    }
}
