/*
 * An immutable set of three column counts, one per font size, read through getters.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

/**
 * Número de colunas de uma linha da impressora em cada tamanho de letra (condensada, normal e expandida).
 */
public class ColunaImpressora {

    private final int normal;
    private final int condensado;
    private final int expandido;

    /**
     * Arguments go condensed, normal, expanded, matching Fonte ids 0, 1 and 2 rather than the
     * field order.
     */
    public ColunaImpressora(int condensado, int normal, int expandido) {
        this.normal = normal;
        this.condensado = condensado;
        this.expandido = expandido;
    }

    public int getNormal() {
        return normal;
    }

    public int getCondensado() {
        return condensado;
    }

    public int getExpandido() {
        return expandido;
    }
}
