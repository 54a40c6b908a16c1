/*
 * Choices for the period of the reconciliation filter (ONTEM, ULTIMOS_7_DIAS, ULTIMOS_30_DIAS,
 * PERIODO), with ids 0 to 3. The enum stores only an id and a label and holds no dates itself. in
 * checks whether the constant is among the given values.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum PeriodoFiltroConciliacao implements AbstractEnum<Integer> {

    ONTEM(0),
    ULTIMOS_7_DIAS(1),
    ULTIMOS_30_DIAS(2),
    PERIODO(3);

    private final Integer id;
    private final String descricao;

    PeriodoFiltroConciliacao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Lets a caller test several periods at once: ONTEM.in(ULTIMOS_7_DIAS, PERIODO) is false, and
     * with no arguments the result is always false.
     */
    public boolean in(PeriodoFiltroConciliacao... valores) {
        for (PeriodoFiltroConciliacao valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
