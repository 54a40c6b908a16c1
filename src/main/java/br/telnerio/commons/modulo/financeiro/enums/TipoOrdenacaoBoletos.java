/*
 * Chooses how boletos are ordered, either by due date alone or by customer then due date. getId
 * reports 0 and 1 respectively, and toString gives the description.
 */
package br.telnerio.commons.modulo.financeiro.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoOrdenacaoBoletos implements AbstractEnum<Integer> {

    DATA_VENCIMENTO(0),
    CLIENTE_DATA_VENCIMENTO(1);

    private final Integer id;
    private final String descricao;

    TipoOrdenacaoBoletos(Integer id) {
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
     * Compares by identity over the varargs. For example,
     * CLIENTE_DATA_VENCIMENTO.in(DATA_VENCIMENTO) is false, and a null array throws.
     */
    public boolean in(TipoOrdenacaoBoletos... valores) {
        for (TipoOrdenacaoBoletos valor : valores) {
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
