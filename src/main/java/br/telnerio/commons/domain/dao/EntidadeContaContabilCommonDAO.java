/*
 * Finds or deletes an entity's accounting-account link using Condicao filters passed to
 * AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EntidadeContaContabil;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeContaContabilCommonDAO extends AbstractDAO<EntidadeContaContabil> {

	public EntidadeContaContabil buscarPorEntidade(Long idEntidade, Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		// A null idEmpresa does not drop the filter but becomes IS_NULL, so only rows with no
		// company match. A given id matches that company only.
		condicoes.add(idEmpresa == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Only the entity filter is applied, so the links for every company of the entity are deleted.
	 */
	public void excluirPorEntidade(Sessao sessao, Long idEntidade) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
