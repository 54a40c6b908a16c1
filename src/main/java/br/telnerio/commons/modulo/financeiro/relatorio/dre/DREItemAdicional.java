/*
 * Plain holder for a user-added DRE line: a free-text description and a value, both null until
 * set; nothing here validates or totals them.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import java.math.BigDecimal;

/**
 * Linha acrescentada pelo usuário ao DRE configurável.
 */
public class DREItemAdicional {

    private String descricao;
    private BigDecimal valor;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
