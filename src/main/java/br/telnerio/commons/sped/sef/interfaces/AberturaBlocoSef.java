/*
 * Contract for block-opening registers that flag whether their block has information.
 */
package br.telnerio.commons.sped.sef.interfaces;

public interface AberturaBlocoSef {

	boolean getContemInformacoes();

	void setContemInformacoes(boolean contemInformacoes);
}
