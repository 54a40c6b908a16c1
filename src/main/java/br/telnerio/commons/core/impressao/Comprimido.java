/*
 * Maps the compression flag (id 0 or 1) to the line width used by configured printing: 80 columns
 * normally, 136 compressed.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

/**
 * Impressão comprimida ou normal: define quantas colunas de caracteres cabem na linha.
 */
public enum Comprimido {

    NAO(0, 80),
    /**
     * Also the width used when a layout has no compression setting.
     */
    SIM(1, 136);

    private final Integer id;
    private final String descricao;
    private final int colunas;

    Comprimido(Integer id, int colunas) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.colunas = colunas;
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getColunas() {
        return colunas;
    }
}
