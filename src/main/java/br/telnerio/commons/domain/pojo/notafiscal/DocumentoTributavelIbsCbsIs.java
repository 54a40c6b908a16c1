/*
 * An interface with no members. NotaFiscal implements it.
 */
package br.telnerio.commons.domain.pojo.notafiscal;


public interface DocumentoTributavelIbsCbsIs {
}
