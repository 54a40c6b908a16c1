/*
 * Reads and deletes RegistroProducaoItemLote rows by their production item id, each through an
 * equality Condicao handed to the AbstractDAO helpers.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroProducaoItemLoteDAO extends AbstractDAO<RegistroProducaoItemLote> {

	/** Exclui os lotes do item de produção informado. */
	public void excluir(Sessao sessao, Long idRegistroProducaoItem) {
		// Removes all matching rows in one excluirLista call, passing along the caller's Sessao.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducaoItem));
	}

	public List<RegistroProducaoItemLote> buscarPorRegistroProducaoItem(Long idRegistroProducaoItem) {
		// Returns every lot of the item as a sorted list.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducaoItem));
	}
}
