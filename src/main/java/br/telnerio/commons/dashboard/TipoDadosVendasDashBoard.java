/*
 * Selects which sales data feeds dashboards and reports: products, services or both. toString
 * returns the description, so lists and combos show it directly.
 */
package br.telnerio.commons.dashboard;

import unnamed.XorStringDecoderB;

/**
 * Dados de vendas considerados nos painéis e relatórios: produtos, serviços ou ambos.
 */
public enum TipoDadosVendasDashBoard {

    AMBOS,
    PRODUTOS,
    SERVICOS;

    private final String descricao = XorStringDecoderB.decode("");

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
