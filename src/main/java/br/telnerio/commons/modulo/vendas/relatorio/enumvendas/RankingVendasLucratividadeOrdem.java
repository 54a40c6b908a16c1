/*
 * Orderings for a sales profitability ranking, each with an integer id and a description that
 * toString returns so it can be listed directly.
 */
package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum RankingVendasLucratividadeOrdem implements AbstractEnum<Integer> {

    PRODUTO(0),
    PERC_LUCRO(1),
    QUANTIDADE(2),
    VALOR_TOTAL(3);

    private final Integer id;
    private final String descricao;

    private RankingVendasLucratividadeOrdem(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }

    /** Ordem pela descricao mostrada no combo (ou pelo nome da constante); null quando nao ha. */
    public static RankingVendasLucratividadeOrdem getValor(String valor) {
        // Scans the constants in declaration order and returns the first whose description or
        // constant name equals the argument. For example, "PERC_LUCRO" matches the second constant
        // by name. Input that matches neither gives null, so callers must check.
        for (RankingVendasLucratividadeOrdem ordem : values()) {
            if (ordem.getDescricao().equals(valor) || ordem.name().equals(valor)) {
                return ordem;
            }
        }
        return null;
    }
}
