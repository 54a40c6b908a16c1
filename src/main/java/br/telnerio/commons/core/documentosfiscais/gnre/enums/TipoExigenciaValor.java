/*
 * A one-constant enum, EXIGIDO, with no data or behaviour.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum TipoExigenciaValor {

    EXIGIDO;
}
