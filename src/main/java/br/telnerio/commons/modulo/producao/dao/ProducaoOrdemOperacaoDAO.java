/*
 * Builds queries over the operations of a production order, all through the inherited AbstractDAO
 * helpers. The first query is a three-column select for a combo, filtered by order and sorted. The
 * second is a single-row lookup by order and sequence. The third returns the order's full list,
 * sorted.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoOrdemOperacaoDAO extends AbstractDAO<ProducaoOrdemOperacao> {

	/** Select do combo das operacoes da ordem de producao, pela sequencia. */
	public USelect getSelectCombo(Long idOrdemProducao) {
		// The select is rooted at this DAO's own table from getTabela, so the columns and
		// conditions added below refer to that table.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// Only rows whose order column equals idOrdemProducao are kept. The Ordem that follows
		// fixes the row order the combo shows.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemProducao));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/**
	 * Both equality conditions are passed together to buscarPor, which returns a single entity.
	 * The order-and-sequence pair is therefore treated as identifying one operation of the order.
	 */
	public ProducaoOrdemOperacao buscarPorIdOrdemProducaoSequencia(Long idOrdemProducao, int sequencia) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemProducao),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sequencia));
	}

	/** Operacoes da ordem de producao, pela sequencia. */
	public List<ProducaoOrdemOperacao> buscarPorIdOrdemProducao(Long idOrdemProducao) {
		// Unlike getSelectCombo, this call loads full entities, but it applies the same kind of
		// order filter plus an explicit sort.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemProducao));
	}
}
