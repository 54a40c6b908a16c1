/*
 * Deletes and lists ConhecimentoTransporteDocumentoAnterior rows by one emitter id. Each method
 * builds a single equality Condicao and passes it to the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteDocumentoAnteriorCommonDAO extends AbstractDAO<ConhecimentoTransporteDocumentoAnterior> {

	/**
	 * Removes every row whose filtered column equals idEmissor in one excluir call under the
	 * caller's Sessao; an id with no rows deletes nothing.
	 */
	public void excluirPorIdEmissor(Sessao sessao, Long idEmissor) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmissor));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Uses the same single-equality filter as the delete but takes no Sessao, and returns the rows
	 * in one fixed Ordem.
	 */
	public List<ConhecimentoTransporteDocumentoAnterior> buscarListaPorIdEmissor(Long idEmissor) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmissor));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
