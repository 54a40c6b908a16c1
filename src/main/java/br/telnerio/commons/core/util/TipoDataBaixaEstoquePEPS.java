package br.telnerio.commons.core.util;

import unnamed.XorStringDecoderB;

public enum TipoDataBaixaEstoquePEPS {

    ENTRADA(1),
    VENCIMENTO(2);

    private final Integer id;
    private final String descricao;

    TipoDataBaixaEstoquePEPS(Integer id) {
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
