/*
 * Immutable holder for where the beneficiary's image goes and how large it is. Its fields match
 * the position, size and redimensionar arguments of Impressora.imagem; ImpressoraPDF stretches the
 * image when redimensionar is true and otherwise fits it while keeping its proportions.
 */
package br.telnerio.commons.core.uboleto.gerador;

/**
 * Onde e com que tamanho a imagem do beneficiário sai no boleto.
 */
public class ParametrosImpressaoImagem {

    private final int coluna;
    private final int linha;
    private final float largura;
    private final float altura;
    private final boolean redimensionar;

    public ParametrosImpressaoImagem(int coluna, int linha, float largura, float altura, boolean redimensionar) {
        this.coluna = coluna;
        this.linha = linha;
        this.largura = largura;
        this.altura = altura;
        this.redimensionar = redimensionar;
    }

    public int getColuna() {
        return coluna;
    }

    public int getLinha() {
        return linha;
    }

    public float getLargura() {
        return largura;
    }

    public float getAltura() {
        return altura;
    }

    public boolean isRedimensionar() {
        return redimensionar;
    }
}
