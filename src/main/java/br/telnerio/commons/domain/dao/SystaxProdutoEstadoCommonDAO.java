/*
 * Maintains the per-state tax rows of a product. One method purges rows left by earlier lookups;
 * the other reads the current rows as maps. The read finds the product's code through a subquery,
 * so callers pass only the numeric id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.systax.SystaxProdutoEstado;

import java.util.List;

import unnamed.XorStringDecoderB;

public class SystaxProdutoEstadoCommonDAO extends AbstractDAO<SystaxProdutoEstado> {

	/**
	 * Exclui as tributacoes por estado do produto gravadas por consultas anteriores (ponteiro diferente do atual).
	 */
	public void excluirPorPonteirosAnteriores(Sessao sessao, String codigoProduto, String ponteiroAtual) {
		// Both conditions must hold: the same product code and a pointer that differs from
		// ponteiroAtual. Rows written under the current pointer therefore survive. For example,
		// with pointers A and B stored and B current, only A's rows are deleted.
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoProduto),
				new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ponteiroAtual));
	}

	/**
	 * Tributacoes por estado do produto (pelo id do produto) com o estado correspondente a uf: id e sigla do estado,
	 * CST, aliquota e percentual de reducao da base do ICMS.
	 */
	public List<MapResultSet> buscarDadosParaTributacao(Long idProduto) {
		// Subquery that selects one column of another table for the given product id. It is not
		// run here; it is nested in the outer select below.
		USelect codigoProduto = new USelect(XorStringDecoderB.decode(""));
		codigoProduto.add(new ColunaSQL(XorStringDecoderB.decode("")));
		codigoProduto.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// CONTIDO_EM embeds the subquery, so a row matches when its column value is among the
		// subquery's results.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigoProduto));
		return transformarSqlParaListaMap(select);
	}
}
