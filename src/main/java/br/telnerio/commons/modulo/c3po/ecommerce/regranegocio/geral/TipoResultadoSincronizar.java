/*
 * Outcome of one product or listing in a synchronisation run; the constant order sets the line
 * order of the summary.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

public enum TipoResultadoSincronizar {
	SINCRONIZADO,
	IGNORADO,
	INCONSISTENCIA
}
