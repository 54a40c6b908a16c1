/*
 * Numeric operation codes shared by the business rules: 0 to include, 1 to alter and 2 to delete.
 */
package br.telnerio.commons.domain.regranegocio;

public interface RegraNegocio {

	int OPERACAO_INCLUIR = 0;
	int OPERACAO_ALTERAR = 1;
	int OPERACAO_EXCLUIR = 2;
}
