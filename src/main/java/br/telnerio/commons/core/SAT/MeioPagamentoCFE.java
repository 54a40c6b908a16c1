package br.telnerio.commons.core.SAT;

import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;

import java.math.BigDecimal;

public class MeioPagamentoCFE {

    private String credenciadora;
    private FormaPagamentoNFE formaPagamentoNFE;
    private BigDecimal valor;

    public String getCredenciadora() {
        return credenciadora;
    }

    public void setCredenciadora(String credenciadora) {
        this.credenciadora = credenciadora;
    }

    public FormaPagamentoNFE getFormaPagamentoNFE() {
        return formaPagamentoNFE;
    }

    public void setFormaPagamentoNFE(FormaPagamentoNFE formaPagamentoNFE) {
        this.formaPagamentoNFE = formaPagamentoNFE;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
