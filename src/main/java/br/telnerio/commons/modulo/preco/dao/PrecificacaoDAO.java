/*
 * Data access for pricing items, adding a delete and a list that both filter on a user id.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.PrecificacaoCommonDAO;
import br.telnerio.commons.domain.pojo.Precificacao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecificacaoDAO extends PrecificacaoCommonDAO {

	/** Limpa os itens de precificacao montados pelo usuario. */
	public void excluirPorIdUsuario(Sessao sessao, Long idUsuario) {
		// Deletes, in the caller's session, every row whose condition column equals idUsuario. No
		// other condition narrows the delete.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
	}

	/** Itens de precificacao montados pelo usuario. */
	public List<Precificacao> buscaListaPorIdUsuario(Long idUsuario) {
		// Items come back ordered by record id.
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
	}
}
