/*
 * Answers, for a row index, whether that row is marked.
 */
package br.telnerio.desktop;

public interface UnicoMarcaLinhaGridListener {
    boolean isMarcaLinha(final int linha);
}
