/*
 * Deletes and lists ConhecimentoTransporteNota rows, either by one conhecimento id or by delivery
 * entries. Single ids use an equality Condicao, while the batch delete uses CONTIDO_EM over a
 * list. Deletes run in the caller's Sessao, and reads go through buscarLista with one fixed Ordem.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteNotaCommonDAO extends AbstractDAO<ConhecimentoTransporteNota> {

	public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Lists the rows whose filtered column equals idConhecimento, in one fixed Ordem, and takes no
	 * Sessao.
	 */
	public List<ConhecimentoTransporteNota> buscaListaPorConhecimento(Long idConhecimento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Reads by idEntrega with the same single-equality pattern and a fixed Ordem.
	 */
	public List<ConhecimentoTransporteNota> buscarNotasPorEntrega(Long idEntrega) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntrega));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * A null or empty ids list returns before any Condicao is built, so excluir is never reached
	 * with an empty CONTIDO_EM set.
	 */
	public void excluirNotasPorEntrega(Sessao sessao, List<Long> ids) {
		if (Util.collectionNullOrEmpty(ids)) {
			return;
		}
		List<Condicao> condicoes = new ArrayList<>();
		// All ids go into one CONTIDO_EM condition, so a list of three ids deletes the rows
		// matching any of the three in a single excluir.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
