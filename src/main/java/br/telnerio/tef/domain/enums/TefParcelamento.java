/*
 * Each installment kind carries an explicit id, 0 for AVISTA up to 3 for PRE_DATADO, returned by
 * getId. The description is filled once in the constructor and returned unchanged.
 */
package br.telnerio.tef.domain.enums;

import unnamed.XorStringDecoderA;

/**
 * Installment kinds of a TEF payment, keyed by a numeric id like the other TEF enums.
 */
public enum TefParcelamento implements IEnumTef {

    AVISTA(0),
    ADMINISTRADORA(1),
    ESTABELECIMENTO(2),
    PRE_DATADO(3),
    ;

    private Integer id;

    private String descricao;

    TefParcelamento(Integer id) {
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
}
