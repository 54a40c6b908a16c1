/*
 * Barcode symbologies a print model can use, each with a stable numeric id and a description.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum TipoCodigoBarra {

    CODE_128(1),
    CODE_39(2),
    EAN13(3);

    private final Integer id;
    private final String descricao;

    TipoCodigoBarra(Integer id) {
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
     * Membership test by identity over the varargs; an empty argument list gives false.
     */
    public boolean in(TipoCodigoBarra... tipos) {
        for (TipoCodigoBarra tipo : tipos) {
            if (this == tipo) {
                return true;
            }
        }
        return false;
    }
}
