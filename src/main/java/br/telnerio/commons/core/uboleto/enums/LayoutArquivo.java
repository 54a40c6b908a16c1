/*
 * Names the two remittance and return file layouts, CNAB 240 and CNAB 400, with ids 1 and 2 and a
 * description each.
 */
package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum LayoutArquivo {

    CNAB240(1),
    CNAB400(2);

    private final Integer id;
    private final String descricao;

    LayoutArquivo(Integer id) {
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
