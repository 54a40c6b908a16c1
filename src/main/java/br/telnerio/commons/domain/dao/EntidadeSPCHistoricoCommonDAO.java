/*
 * Reads an entity's SPC query history through one filtered, ordered buscarLista call.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeSPCHistoricoCommonDAO extends AbstractDAO<EntidadeSPCHistorico> {

	/** Historico de consultas ao SPC da entidade, do mais recente para o mais antigo. */
	public List<EntidadeSPCHistorico> buscarPorEntidade(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// Ordem receives true here, and the only filter is the entity id.
		return buscarLista(new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
