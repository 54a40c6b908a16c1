/*
 * Lists and deletes the per-state GNRE nature-of-operation rows, by CFOP id or by fiscal operation
 * id. Each method builds its own single equality condition.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GnreNaturezaOperacaoEstadoCommonDAO extends AbstractDAO<GnreNaturezaOperacaoEstado> {

	/**
	 * Deletes every row of the CFOP inside the caller's sessao.
	 */
	public void excluirPorCfop(Sessao sessao, Long idCfop) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCfop));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns the CFOP's rows, sorted by the given Ordem.
	 */
	public List<GnreNaturezaOperacaoEstado> buscarListaPorCfop(Long idCfop) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCfop));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes by fiscal operation id instead of CFOP id, so rows of several CFOPs may be removed
	 * together if they share that operation.
	 */
	public void excluirPorOperacaoFiscal(Sessao sessao, Long idOperacaoFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoFiscal));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
