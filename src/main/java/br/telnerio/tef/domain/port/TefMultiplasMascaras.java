/*
 * Declares a set of input masks, their lengths, and how a value maps to one mask.
 */
package br.telnerio.tef.domain.port;

public interface TefMultiplasMascaras {

    String[] getMascaras();

    int getMaiorTamanho();

    int getTamanho(String mascara);

    int getMascara(String valor);
}
