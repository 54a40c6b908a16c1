/*
 * Enumerates read types: text, numeric, date, password and barcode.
 */
package br.telnerio.tef.domain.enums;

public enum TipoLeituraTef {

    TEXTO,
    NUMERICO,
    DATA,
    SENHA,
    CODIGO_BARRAS;

}
