/*
 * Lists and deletes disassembly origins. DesmontagemDAO uses this class for both loading and
 * summing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemOrigem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DesmontagemOrigemDAO extends AbstractDAO<DesmontagemOrigem> {

	/**
	 * Accepts several disassembly ids and matches them with CONTIDO_EM. A null or empty array adds
	 * no condition, so the query is then unfiltered.
	 */
	public List<DesmontagemOrigem> buscarOrigensPorDesmontagem(Long... idDesmontagem) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idDesmontagem != null && idDesmontagem.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idDesmontagem));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * modelo must not be null because its id is always read. A null or empty id array drops the
	 * item filter and matches on the model alone.
	 */
	public List<DesmontagemOrigem> buscarOrigensPorModeloIdItemOrigem(ModeloNotaFiscal modelo, Long[] idsItemOrigem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo.getId()));
		if (idsItemOrigem != null && idsItemOrigem.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsItemOrigem));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every origin of one disassembly in the caller's session.
	 */
	public void excluirOrigensPorDesmontagem(Sessao sessao, Long idDesmontagem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesmontagem));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
