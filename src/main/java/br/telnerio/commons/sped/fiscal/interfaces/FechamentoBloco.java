/*
 * Contract for a block-closing record to report and set its block's line count.
 */
package br.telnerio.commons.sped.fiscal.interfaces;

public interface FechamentoBloco {

	int getNumeroLinhas();

	void setNumeroLinhas(int numeroLinhas);
}
