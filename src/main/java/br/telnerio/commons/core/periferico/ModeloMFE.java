/*
 * Lists MFE models with ids 1 to 4 and a description; unlike some sibling enums it does not
 * implement AbstractEnum.
 */
package br.telnerio.commons.core.periferico;

import unnamed.XorStringDecoderB;

public enum ModeloMFE {

    ELGIN(1),
    GERTEC(2),
    OUTROS(3),
    TANCA(4);

    private final Integer id;
    private final String descricao;

    ModeloMFE(Integer id) {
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
