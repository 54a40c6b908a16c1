/*
 * Defines the filter values for the report, each pairing an integer id with a description from
 * XorStringDecoderB. These values are exposed through the AbstractEnum getters and toString.
 * Unlike the other report enums here, it has no in() helper.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

/** Filtro do relatorio de clientes em situacao irregular: por atraso, por limite de credito ultrapassado ou ambos. */
public enum RelatorioSituacaoClienteIrregularTipo implements AbstractEnum<Integer> {

    TODOS(0, XorStringDecoderB.decode("")),
    ATRASO(1, XorStringDecoderB.decode("")),
    LIMITE_ULTRAPASSADO(2, XorStringDecoderB.decode(""));

    private final Integer id;
    private final String descricao;

    /**
     * The description is supplied per constant by the enum declaration rather than computed inside
     * the constructor.
     */
    RelatorioSituacaoClienteIrregularTipo(Integer id, String descricao) {
        this.id = id;
        this.descricao = descricao;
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
        // Wherever the constant is printed or listed, the description appears instead of the name.
        return descricao;
    }
}
