/*
 * Queries and deletes AtivoNotaFiscalItem rows through the AbstractDAO helpers. Each method builds
 * a list of Condicao filters, turns it into an array and hands it to a count, list or delete call.
 * Two methods test for existence by checking whether the count is above zero, two delete inside
 * the caller's Sessao, and one lists the matches in a fixed Ordem. The methods share no state, so
 * they can be called in any order.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AtivoNotaFiscalItemCommonDAO extends AbstractDAO<AtivoNotaFiscalItem> {

	/**
	 * Answers with a count instead of loading rows: one or many matching rows give true, and none
	 * gives false.
	 */
	public boolean verificaSeNotaFiscalPossuiAtivo(Long parIdNotaFiscalAtual) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, parIdNotaFiscalAtual));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<AtivoNotaFiscalItem> buscarListaPorAtivo(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorAtivo(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Filters by the given id and by the id of TipoNotaFiscal.SAIDA together, so rows of any other
	 * note type do not count.
	 */
	public boolean verificaAtivoPossuiSaida(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * tipoNotaFiscal must not be null, because its getId is called before any delete runs; the
	 * delete runs in the given Sessao.
	 */
	public void excluirPorAtivoTipoNota(Sessao sessao, Long idAtivo, TipoNotaFiscal tipoNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAtivo));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNotaFiscal.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
