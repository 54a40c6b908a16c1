/*
 * Contract for classes that return a receipt's full text in a buffer.
 */
package evdemex.servidor.sat.funcoes;

// Texto de um extrato do CF-e SAT (venda ou cancelamento) para a impressora não fiscal
public interface IImpressaoExtrato {

	StringBuilder getComprovante();
}
