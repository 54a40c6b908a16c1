/*
 * Names the two kinds of cost-center split, with ids 0 and 1 and a description set in the
 * constructor that toString also returns.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoRateioCentroCusto implements AbstractEnum<Integer> {

    PERCENTUAL(0),
    VALOR(1);

    private final Integer id;
    private final String descricao;

    TipoRateioCentroCusto(Integer id) {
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
     * Identity comparison over the given constants; an empty argument list yields false, and
     * PERCENTUAL.in(VALOR) is false.
     */
    public boolean in(TipoRateioCentroCusto... valores) {
        for (TipoRateioCentroCusto valor : valores) {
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
