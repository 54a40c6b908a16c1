/*
 * Serial stop bit options with ids 1 and 2; UnicoBalancaDeluxe maps TWO to library code 1 and
 * anything else to 0.
 */
package br.telnerio.commons.core.periferico.balanca;

import unnamed.XorStringDecoderB;

public enum StopBit {

    ONE(1),
    TWO(2);

    private final Integer id;
    private final String descricao;

    StopBit(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
