package br.telnerio.commons.core.jna;

import unnamed.XorStringDecoderB;

public enum SC501GER {

    INSTANCE(1);

    private final Integer id;
    private final String descricao;

    SC501GER(Integer id) {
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
