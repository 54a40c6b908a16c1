/*
 * Deletes every GrupoOpcional row matching idGrupo, in one call that uses the caller's Sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.GrupoOpcional;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoOpcionalCommonDAO extends AbstractDAO<GrupoOpcional> {

	public void excluirPorIdGrupo(Sessao session, Long idGrupo) {
		List<Condicao> condicoes = new ArrayList<>();
		// A single equality condition is built, and all matching rows go in one excluir call that
		// receives the Sessao unchanged.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
		excluir(session, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
