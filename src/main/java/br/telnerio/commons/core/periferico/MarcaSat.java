/*
 * Enumerates SAT brands with a numeric id and a description set in the constructor; OUTROS, with
 * id 1, is the only constant.
 */
package br.telnerio.commons.core.periferico;

import unnamed.XorStringDecoderB;

public enum MarcaSat {

    OUTROS(1);

    private final Integer id;
    private final String descricao;
    private String dll;

    MarcaSat(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getDll() {
        return dll;
    }
}
