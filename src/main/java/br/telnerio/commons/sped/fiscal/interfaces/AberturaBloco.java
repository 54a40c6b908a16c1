/*
 * Contract for a block-opening record to report and set whether its block carries information.
 */
package br.telnerio.commons.sped.fiscal.interfaces;

public interface AberturaBloco {

	boolean getContemInformacoes();

	void setContemInformacoes(boolean contemInformacoes);
}
