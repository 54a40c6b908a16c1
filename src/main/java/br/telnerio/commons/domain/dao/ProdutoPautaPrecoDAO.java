/*
 * Reads and deletes price-table rows for a product through the AbstractDAO helpers, each method
 * filtering with equality Condicao objects. Most lookups pass straight to buscarLista or
 * buscarPor. The PDV lookup and the minimum-quantity check instead build a USelect with explicit
 * columns and references. The PDV lookup maps its rows back to objects through a list of maps,
 * while the minimum-quantity check reads one summed value from a Sql cursor that it opens and
 * closes itself.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoPautaPrecoDAO extends AbstractDAO<ProdutoPautaPreco> {

	public List<ProdutoPautaPreco> buscarListaPorIdProduto(Long idProduto) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
	}
	
	public List<ProdutoPautaPreco> buscarListaPorIdProdutoFilial(Long idProduto, Long idFilial) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
						new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
	}
	

	/**
	 * Builds its own select instead of calling buscarLista so that it can pull columns from the
	 * referenced tables as well. USelect combines the twelve ColunaSQL entries, three Referencia
	 * joins and three equality conditions. Rows are turned first into a list of maps and then into
	 * ProdutoPautaPreco objects.
	 */
	public List<ProdutoPautaPreco> buscarListaPorIdProdutoFilialParaPDV(Long idProduto, Long idFilial) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// The third filter compares against the int form of EnumSimNao.SIM's id, so only rows
		// flagged with that value are returned.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(select));
	}
	
	/**
	 * Passes three equality conditions to buscarPor, which returns a single ProdutoPautaPreco
	 * rather than a list.
	 */
	public ProdutoPautaPreco buscarPorIdProdutoPauta(Long idProduto, Long idFilial, Long idPauta) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
						 new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
				 		 new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
	}
	
	/**
	 * Método responsável por verificar se foi definido alguma quantidade mínima 
	 * para o produto.
	 */
	public boolean isPossuiQuantidadeMinima(Long idProduto, Long idFilial) {
		// Stays false when the query returns no row, so an empty result counts as having no
		// minimum quantity.
		boolean possuiQuantidade = false;

		USelect select = new USelect(getTabela());
		// SUM collapses all matching rows into one value, so a single sql.next() is enough to read
		// it.
		select.add(new ColunaSQL(Funcao.SUM, "", ""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			BigDecimal quantidade = sql.getBigDecimal("");

			// A null sum or a zero total both mean no minimum. For example, rows of 0 and 0 sum to
			// 0 and give false, while rows of 0 and 5 sum to 5 and give true.
			possuiQuantidade = !Util.bigDecimalNullOrZero(quantidade);
		}

		sql.close();

		return possuiQuantidade;
	}
	
	/**
	 * Removes every row matching the product id, passing the caller's Sessao on to excluirLista.
	 */
	public void excluirPorIdProduto(Sessao sessao, Long idProduto) {
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
	}
	
}
