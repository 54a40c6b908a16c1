/*
 * Enumerates the kinds of print variable, each carrying a numeric id, and offers a membership test
 * against any list of kinds.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum TipoVariavel {

    CORPO(1),
    ITEM(2),
    SUBDIVISAO(3),
    SUB_ITEM(4),
    TEXTOLIVRE(5),
    TEXTOLIVRE_ITEM(6);

    private final Integer id;
    private final String descricao;

    TipoVariavel(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Compares by identity, which is exact for enum constants. With no arguments the loop never
     * runs and the result is false.
     */
    public boolean in(TipoVariavel... tipos) {
        for (TipoVariavel tipo : tipos) {
            if (tipo == this) {
                return true;
            }
        }
        return false;
    }
}
