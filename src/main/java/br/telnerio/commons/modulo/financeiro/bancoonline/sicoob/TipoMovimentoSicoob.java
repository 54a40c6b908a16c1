/*
 * Two-valued enum pairing Sicoob debit and credit codes, ids 1 and 2, with the matching
 * TipoMovimentoContabil constant returned by getTipoMovimento.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoMovimentoSicoob implements AbstractEnum<Integer> {

    /**
     * Each id equals the ordinal plus one, so DEBITO has ordinal 0 and id 1. Reordering the
     * constants would not change the ids, because they are passed explicitly.
     */
    DEBITO(1, TipoMovimentoContabil.DEBITO),
    CREDITO(2, TipoMovimentoContabil.CREDITO);

    private final Integer id;
    private final String descricao;
    private final TipoMovimentoContabil tipoMovimento;

    TipoMovimentoSicoob(Integer id, TipoMovimentoContabil tipoMovimento) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.tipoMovimento = tipoMovimento;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public TipoMovimentoContabil getTipoMovimento() {
        return tipoMovimento;
    }

    /**
     * Passing a null array throws a NullPointerException from the for-each loop; null elements
     * simply never match.
     */
    public boolean in(TipoMovimentoSicoob... valores) {
        for (TipoMovimentoSicoob valor : valores) {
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
