/*
 * Loads the CartaoFidelidadeConfiguracao record through buscarPor with no conditions.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;

import java.util.ArrayList;
import java.util.List;

public class CartaoFidelidadeConfiguracaoCommonDAO extends AbstractDAO<CartaoFidelidadeConfiguracao> {

	/**
	 * With no conditions any row qualifies, and which row is returned is left to buscarPor.
	 */
	public CartaoFidelidadeConfiguracao buscar() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
