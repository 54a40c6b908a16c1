/*
 * Dashboard widget categories, each with a fixed integer id from 1 to 4.
 */
package br.telnerio.core.dashboard.base.enums;

import unnamed.XorStringDecoderB;

public enum CategoriaDashBoard {

    FINANCEIRO(1),
    GOURMET(2),
    PDV(3),
    VENDAS(4);

    /**
     * The ids start at 1, so they differ from ordinal(), which starts at 0. Code that stores or
     * compares categories by number must use getId.
     */
    private final Integer id;
    private final String descricao;

    CategoriaDashBoard(Integer id) {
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
