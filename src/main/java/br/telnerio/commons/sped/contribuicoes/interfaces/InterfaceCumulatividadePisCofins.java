/*
 * Contract for objects that expose a social contribution code as a string.
 */
package br.telnerio.commons.sped.contribuicoes.interfaces;

public interface InterfaceCumulatividadePisCofins {

	String getCodigoContribuicaoSocialApurada();
}
