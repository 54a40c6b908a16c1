package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum AcaoRetornoCobrancaEscritural {

    BAIXAR(1),
    LIQUIDAR(2),
    NENHUMA(3);

    private final Integer id;
    private final String descricao;

    AcaoRetornoCobrancaEscritural(Integer id) {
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
