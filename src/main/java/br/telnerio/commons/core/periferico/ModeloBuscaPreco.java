/*
 * Lists the price-lookup terminal models, each with a numeric id from 1 to 5 in declaration order
 * and a description set in the constructor.
 */
package br.telnerio.commons.core.periferico;

import unnamed.XorStringDecoderB;

public enum ModeloBuscaPreco {

    GERTEC_DLL(1),
    GERTEC_PROTOCOLO(2),
    TANCA_VP240W(3),
    GERTEC_TC506(4),
    SMAK_SKL_MTC(5);

    private final Integer id;
    private final String descricao;

    ModeloBuscaPreco(Integer id) {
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
