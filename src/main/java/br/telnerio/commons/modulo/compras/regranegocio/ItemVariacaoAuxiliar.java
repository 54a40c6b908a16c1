/*
 * Holds one variation id with its original quantity, which is fixed at construction, and a new
 * quantity that is set later while a total is spread across variations.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import java.math.BigDecimal;

/**
 * Uma variacao (grade) e a sua quantidade, no rateio de uma quantidade entre as variacoes de um item.
 */
public class ItemVariacaoAuxiliar {

    private final String id;
    private final BigDecimal valor;
    /**
     * Stays null until setNovoValor is called, and it is the only field that can change after
     * construction.
     */
    private BigDecimal novoValor;

    public ItemVariacaoAuxiliar(String id, BigDecimal valor) {
        this.id = id;
        this.valor = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getNovoValor() {
        return novoValor;
    }

    public void setNovoValor(BigDecimal novoValor) {
        this.novoValor = novoValor;
    }

    public String getId() {
        return id;
    }
}
