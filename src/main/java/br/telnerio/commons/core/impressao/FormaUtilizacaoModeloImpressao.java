package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum FormaUtilizacaoModeloImpressao {

    EMAIL(1),
    IMPRESSAO(2),
    IMPRESSAO_EMAIL(3);

    private final Integer id;
    private final String descricao;

    FormaUtilizacaoModeloImpressao(Integer id) {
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
