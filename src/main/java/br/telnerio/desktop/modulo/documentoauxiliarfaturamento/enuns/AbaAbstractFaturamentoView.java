/*
 * Tab identifiers whose id is the constant's own name, so renaming a constant changes the id of
 * its tab.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.enuns;

/**
 * Abas da tela de faturamento; o id identifica a aba no painel.
 */
public enum AbaAbstractFaturamentoView {

	ABA_PRODUTOS,
	ABA_SERVICOS,
	ABA_SUBTOTAL,
	ABA_FINANCEIRO,
	ABA_TRANSPORTADORA,
	ABA_ENTREGA,
	ABA_INF_COMPLEMENTAR;

	public String getId() {
		return name();
	}
}
