package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum ComandoImpressao {

    COMANDO_IMPRIMIR_IMG(1),
    COMANDO_IMPRIMIR_TRACO(2);

    private final Integer id;
    private final String descricao;
    private String tipoImpressao;

    ComandoImpressao(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTipoImpressao() {
        return tipoImpressao;
    }
}
