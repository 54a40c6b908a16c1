/*
 * Enum with no constants, so it has no values to use.
 */
package br.telnerio.commons.modulo.telnerio.enums;

public enum TipoSistemaLicenca {
    ;
}
