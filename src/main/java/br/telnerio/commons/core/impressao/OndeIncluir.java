/*
 * Places where content can be included in a printout, either the footer or among the subitems,
 * each with a stable numeric id and a description.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum OndeIncluir {

    RODAPE(1),
    SUBITENS(2);

    private final Integer id;
    private final String descricao;

    OndeIncluir(Integer id) {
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
