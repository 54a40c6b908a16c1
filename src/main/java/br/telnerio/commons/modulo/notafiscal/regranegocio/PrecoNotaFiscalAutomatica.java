/*
 * Holds two final values set once in the constructor. The fields are package-visible, so code in
 * this package can read them directly as well as through the getters.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import java.math.BigDecimal;

/**
 * Preço unitário de um item da nota gerada automaticamente: o da tabela de preço da natureza de operação (quando
 * houver; então o desconto do item original não é repassado) ou o da nota de origem.
 */
public class PrecoNotaFiscalAutomatica {

    final BigDecimal preco;
    final boolean zerarDesconto;

    public PrecoNotaFiscalAutomatica(BigDecimal preco, boolean zerarDesconto) {
        this.preco = preco;
        this.zerarDesconto = zerarDesconto;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public boolean isZerarDesconto() {
        return zerarDesconto;
    }
}
