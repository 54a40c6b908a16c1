/*
 * Text styles the printer drivers accept with each piece of written text.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

public enum Efeito {
    NORMAL,
    NEGRITO,
    ITALICO,
    SUBLINHADO
}
