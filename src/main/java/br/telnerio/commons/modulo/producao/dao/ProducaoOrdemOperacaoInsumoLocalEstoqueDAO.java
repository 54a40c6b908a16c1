/*
 * Loads the stock-location rows tied to one insumo of a production-order operation, sorted by the
 * inherited id column.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumoLocalEstoque;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoOrdemOperacaoInsumoLocalEstoqueDAO extends AbstractDAO<ProducaoOrdemOperacaoInsumoLocalEstoque> {

	/**
	 * The equality condition selects rows of a single operation insumo. Sorting by CAMPO_ID gives
	 * a stable id order for callers that iterate the list.
	 */
	public List<ProducaoOrdemOperacaoInsumoLocalEstoque> buscarListaPorIdInsumoProducaoOrdemOperacao(Long idInsumoProducaoOrdemOperacao) {
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInsumoProducaoOrdemOperacao));
	}
}
