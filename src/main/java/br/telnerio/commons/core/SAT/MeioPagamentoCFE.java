package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class MeioPagamentoCFE {

    private String credenciadora;
    private Object formaPagamentoNFE;
    private BigDecimal valor;

    public String getCredenciadora() {
        return credenciadora;
    }

    public void setCredenciadora(String credenciadora) {
        this.credenciadora = credenciadora;
    }

    public Object getFormaPagamentoNFE() {
        return formaPagamentoNFE;
    }

    public void setFormaPagamentoNFE(Object formaPagamentoNFE) {
        this.formaPagamentoNFE = formaPagamentoNFE;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
