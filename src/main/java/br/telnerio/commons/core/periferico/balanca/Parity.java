/*
 * Serial parity options with ids 1 to 5; these ids are not the serial library's codes, which
 * UnicoBalancaDeluxe derives in its own mapping.
 */
package br.telnerio.commons.core.periferico.balanca;

import unnamed.XorStringDecoderB;

public enum Parity {

    EVEN(1),
    MARK(2),
    NONE(3),
    ODD(4),
    SPACE(5);

    private final Integer id;
    private final String descricao;

    Parity(Integer id) {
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
