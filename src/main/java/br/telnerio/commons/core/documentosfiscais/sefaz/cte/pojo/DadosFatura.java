package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

public class DadosFatura {

    private String numero;
    private BigDecimal valorLiquido;
    private BigDecimal valorOriginal;

    public void setNumero(String value) {
        this.numero = value;
    }

    public void setValorLiquido(BigDecimal value) {
        this.valorLiquido = value;
    }

    public void setValorOriginal(BigDecimal value) {
        this.valorOriginal = value;
    }
}
