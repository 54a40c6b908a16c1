/*
 * Lists the font styles of the printed bill as a point size and a bold flag; ImpressoraPDF picks
 * Helvetica or Helvetica Bold from the flag and uses the size as given.
 */
package br.telnerio.commons.core.uboleto.gerador;

/**
 * Fontes do boleto impresso: tamanho em pontos e se é negrito.
 */
public enum Fonte {

    pequena(6, false),
    media(7, false),
    normal(8, false),
    normalBold(8, true),
    media_grande(10, true),
    grande(12, true),
    extraGrandeBold(14, true);

    private final float tamanho;
    private final boolean negrito;

    Fonte(float tamanho, boolean negrito) {
        this.tamanho = tamanho;
        this.negrito = negrito;
    }

    public float getTamanho() {
        return tamanho;
    }

    public boolean isNegrito() {
        return negrito;
    }
}
