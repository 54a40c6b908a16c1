/*
 * DAO for ProducaoApontamentoInsumo that adds one finder by production log id to the generic
 * AbstractDAO operations.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumo;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoApontamentoInsumoDAO extends AbstractDAO<ProducaoApontamentoInsumo> {

	/** Insumos consumidos no apontamento de producao. */
	public List<ProducaoApontamentoInsumo> buscaListaPorIdApontamento(Long idApontamento) {
		// Ordering by the inherited CAMPO_ID returns the inputs in id order, so repeated calls
		// list them the same way.
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApontamento));
	}
}
