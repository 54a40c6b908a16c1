/*
 * Queries the indicators attached to one production-order operation. One query is a three-column
 * select that feeds a combo, filtered by the operation and sorted. The other returns the full
 * entity list sorted by the inherited id column.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoOrdemOperacaoIndicadorDAO extends AbstractDAO<ProducaoOrdemOperacaoIndicador> {

	/** Select do combo dos indicadores da operacao da ordem de producao. */
	public USelect getComboIndicadorOperacao(Long idProducaoOrdemOperacao) {
		// The select is built on this DAO's table, takes three columns, and is filtered by
		// equality on the operation id that is passed in.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdemOperacao));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<ProducaoOrdemOperacaoIndicador> buscarPorIdProducaoOrdemOperacao(Long idProducaoOrdemOperacao) {
		// CAMPO_ID comes from AbstractDAO, so the indicators are returned in ascending id order
		// rather than by a domain column.
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdemOperacao));
	}
}
