package br.telnerio.commons.modulo.compras.regranegocio;

import java.math.BigDecimal;

public class ItemVariacaoAuxiliar {

    private BigDecimal valor;
    private BigDecimal novoValor;
    private Long id;

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getNovoValor() {
        return novoValor;
    }

    public void setNovoValor(BigDecimal novoValor) {
        this.novoValor = novoValor;
    }

    public Long getId() {
        return id;
    }
}
