/*
 * Looks up and deletes IdentificadorConciliacao rows, either by the identifier string or by a
 * conta corrente lancamento id. Lists come back ordered by CAMPO_ID.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.IdentificadorConciliacao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class IdentificadorConciliacaoDAO extends AbstractDAO<IdentificadorConciliacao> {

	/**
	 * It uses buscarLista, so several rows sharing one identificador all come back.
	 */
	public List<IdentificadorConciliacao> buscarListaPorIdentificador(String identificador) {
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador));
	}

	public List<IdentificadorConciliacao> buscarListaPorIdContaCorrenteLancamento(Long idContaCorrenteLancamento) {
		return buscarLista(new Ordem(CAMPO_ID),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrenteLancamento));
	}

	public void excluirPorIdContaCorrenteLancamento(Sessao sessao, Long idContaCorrenteLancamento) {
		// Removes every row matching the lancamento id in one excluirLista call, under the
		// caller's Sessao.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrenteLancamento));
	}
}
