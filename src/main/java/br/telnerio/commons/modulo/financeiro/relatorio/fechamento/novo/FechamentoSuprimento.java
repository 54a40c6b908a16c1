/*
 * One supply line of the closing report: a description and an amount, built from a two-column
 * query row by GeraFechamentoPdv.buscarSuprimentos.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import java.math.BigDecimal;

public class FechamentoSuprimento {

    private String descricaoRelatorio;
    /**
     * A null amount in the database arrives here as zero.
     */
    private BigDecimal valor;

    public String getDescricaoRelatorio() {
        return descricaoRelatorio;
    }

    public void setDescricaoRelatorio(String descricaoRelatorio) {
        this.descricaoRelatorio = descricaoRelatorio;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
