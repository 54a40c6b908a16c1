/*
 * Writes fixed-width text columns. Each value is cut or padded on the right with spaces to the
 * width held in the inherited headerwidths for the current column, and the separator is always
 * forced to empty so the columns sit side by side.
 */
package br.telnerio.commons.core.uviewer;

/**
 * Arquivo texto de colunas de largura fixa: cada coluna ocupa a largura informada para ela no nível atual,
 * completada com brancos, sem separador.
 */
public class VisualizadorArquivoTextoFormatado extends VisualizadorArquivoTextoDelimitado {

    @Override
    public void escreveColuna(String valor) {
        int largura = headerwidths != null && colunaAtual < headerwidths.length ? headerwidths[colunaAtual] : 0;
        StringBuilder texto = new StringBuilder(valor == null ? "" : valor);
        // With width 5, "abcdefg" becomes "abcde" and "ab" becomes "ab" plus three spaces. A width
        // of 0, from a missing array or an index past its end, leaves the value as it is.
        if (largura > 0 && texto.length() > largura) {
            texto.setLength(largura);
        }
        while (texto.length() < largura) {
            texto.append(' ');
        }
        escreveColuna(texto.toString(), texto.length());
    }

    @Override
    public void setSeparador(String separador) {
        super.setSeparador("");
    }
}
