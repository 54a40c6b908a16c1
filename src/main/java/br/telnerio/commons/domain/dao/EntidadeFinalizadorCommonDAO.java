/*
 * Deletes the finalizer rows bound to one entity; all other persistence comes from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EntidadeFinalizador;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeFinalizadorCommonDAO extends AbstractDAO<EntidadeFinalizador> {

	/**
	 * idCliente is the filter value, and every matching row is removed in one excluir under the
	 * given session.
	 */
	public void excluirFinalizadorPorEntidade(Sessao sessao, Long idCliente) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
