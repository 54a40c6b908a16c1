/*
 * Lists GrupoObservacao records, either those of one group id or all of them, each through
 * AbstractDAO.buscarLista with an Ordem.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.GrupoObservacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoObservacaoDAO extends AbstractDAO<GrupoObservacao> {

	public List<GrupoObservacao> buscarPorIdGrupo(Long idGrupo) {
		List<Condicao> condicoes = new ArrayList<>();
		// Equality on idGrupo; the array holds only this condition, so nothing else narrows the
		// list.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Observacoes de todos os grupos, por grupo, para a carga do Uniplus POS. */
	public List<GrupoObservacao> buscarGrupoObservacaoUniplusPos() {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")));
	}
}
