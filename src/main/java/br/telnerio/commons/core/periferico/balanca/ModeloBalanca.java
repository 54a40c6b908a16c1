package br.telnerio.commons.core.periferico.balanca;

import unnamed.XorStringDecoderB;

public enum ModeloBalanca {

    PROTOCOLO_P05(1),
    US_MULTI(2);

    private final Integer id;
    private final String descricao;
    private String extrator;

    ModeloBalanca(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getExtrator() {
        return extrator;
    }
}
