/*
 * Lists the kinds of receipt information that can be looked up (VALOR_BRUTO, VALOR_LIQUIDO,
 * PERCENTUAL, VALOR_PERCENTUAL, VENCIMENTO), with integer ids starting at 0. Each constant carries
 * a label that toString also returns. in reports whether the constant is one of the values given.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoBuscaInformacaoRecebimento implements AbstractEnum<Integer> {

    VALOR_BRUTO(0),
    VALOR_LIQUIDO(1),
    PERCENTUAL(2),
    VALOR_PERCENTUAL(3),
    VENCIMENTO(4);

    private final Integer id;
    private final String descricao;

    TipoBuscaInformacaoRecebimento(Integer id) {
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
     * Compares by reference, which is exact for enum constants. For example,
     * VENCIMENTO.in(VALOR_BRUTO, VENCIMENTO) is true, and a call with no arguments is false.
     */
    public boolean in(TipoBuscaInformacaoRecebimento... valores) {
        for (TipoBuscaInformacaoRecebimento valor : valores) {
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
