/*
 * Contract for block-closing registers that carry their block's line count.
 */
package br.telnerio.commons.sped.sef.interfaces;

public interface FechamentoBloco {

	int getNumeroLinhas();

	void setNumeroLinhas(int numeroLinhas);
}
