package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum Moeda {

    REAL(1);

    private final Integer id;
    private final String descricao;

    Moeda(Integer id) {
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
