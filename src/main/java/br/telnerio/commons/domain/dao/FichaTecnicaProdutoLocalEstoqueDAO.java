/*
 * Deletes and lists the stock-location rows attached to one item of a technical sheet. Both use a
 * single equality condition on the item id, so they act on the same set of rows.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProdutoLocalEstoque;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaProdutoLocalEstoqueDAO extends AbstractDAO<FichaTecnicaProdutoLocalEstoque> {

	/**
	 * Removes every row of the item within the session; a null id still becomes an equality
	 * condition.
	 */
	public void excluirPorIdItemFichaTecnica(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Lists exactly the rows the delete above would remove, in one fixed order.
	 */
	public List<FichaTecnicaProdutoLocalEstoque> buscarListaPorIdItemFichaTecnica(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
