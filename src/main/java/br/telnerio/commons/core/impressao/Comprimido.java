package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum Comprimido {

    SIM(1);

    private final Integer id;
    private final String descricao;
    private String colunas;

    Comprimido(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getColunas() {
        return colunas;
    }
}
