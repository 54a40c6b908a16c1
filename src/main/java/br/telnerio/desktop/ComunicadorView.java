/*
 * Contract for a view that exposes a fornecedor id as a Long, which may be null.
 */
package br.telnerio.desktop;

public interface ComunicadorView {

	public Long getIdFornecedor();

}
