/*
 * Holds one item line of a PDV closing, the type used for both sold and cancelled items: name,
 * unit, quantity and a decimal-places count stored with that quantity.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo;

import java.math.BigDecimal;

public class FechamentoPdvItem {

    private String nome;
    private String unidade;
    private BigDecimal quantidade;
    /**
     * Only stored alongside quantidade and defaults to 0; nothing in this class rounds or formats
     * the quantity with it.
     */
    private int decimaisQuantidade;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(int decimaisQuantidade) {
        this.decimaisQuantidade = decimaisQuantidade;
    }
}
