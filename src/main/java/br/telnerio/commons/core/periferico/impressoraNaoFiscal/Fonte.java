/*
 * Three print sizes whose ids 0, 1 and 2 match the argument order of ColunaImpressora's
 * constructor.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

/**
 * Tamanhos de letra da impressora; o id é a posição na lista de colunas da impressora.
 */
public enum Fonte {

    CONDENSADO(0),
    NORMAL(1),
    EXPANDIDO(2);

    private final int id;

    Fonte(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
