/*
 * Immutable value for one piece of text placed on a configured print page.
 * ImpressaoDocumentoConfigurado builds it for each positioned variable and reads it back when the
 * page is written as text or as pdf.
 */
package br.telnerio.commons.core.impressao;

/**
 * Texto posicionado numa página de impressão configurada: coluna e linha da grade de caracteres, o comando da
 * impressora que o precede, o texto, o tamanho da fonte (0 = o do layout) e o estilo.
 */
public class CampoImpressao {

    /**
     * Id of the TipoVariavel the field came from.
     */
    private final int tipo;
    /**
     * 1-based column; the text layout turns it into a 0-based offset and treats values below 1 as
     * column 1.
     */
    private final int coluna;
    private final int linha;
    /**
     * The start of this string decides whether the field is drawn as a line or an image instead of
     * plain text.
     */
    private final String comando;
    private final String texto;
    private final int tamanhoFonte;
    private final boolean negrito;
    private final boolean italico;

    public CampoImpressao(int tipo, int coluna, int linha, String comando, String texto, int tamanhoFonte, boolean negrito,
        boolean italico) {
        this.tipo = tipo;
        this.coluna = coluna;
        this.linha = linha;
        this.comando = comando;
        this.texto = texto;
        this.tamanhoFonte = tamanhoFonte;
        this.negrito = negrito;
        this.italico = italico;
    }

    public int getTipo() {
        return tipo;
    }

    public int getColuna() {
        return coluna;
    }

    public int getLinha() {
        return linha;
    }

    public String getComando() {
        return comando;
    }

    public String getTexto() {
        return texto;
    }

    public int getTamanhoFonte() {
        return tamanhoFonte;
    }

    public boolean isNegrito() {
        return negrito;
    }

    public boolean isItalico() {
        return italico;
    }
}
