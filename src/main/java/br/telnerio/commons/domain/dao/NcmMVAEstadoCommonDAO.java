/*
 * Removes, lists and looks up NcmMVAEstado rows by NCM. The single-row lookup builds its filter
 * only from the ids that are non-null. A caller can therefore match on any subset of NCM, origin
 * and destination incentive, origin and destination state, and natureza de operação. buscarPor
 * then returns one row for that filter.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.NcmMVAEstado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NcmMVAEstadoCommonDAO extends AbstractDAO<NcmMVAEstado> {

	/**
	 * Deletes every row tied to idNcm through the caller's Sessao. The two read methods below take
	 * no Sessao.
	 */
	public void excluirPorNcm(Sessao sessao, Long idNcm) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNcm));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * All rows for idNcm, sorted by the Ordem column.
	 */
	public List<NcmMVAEstado> buscarListaPorNcm(Long idNcm) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNcm));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * A null argument drops its condition rather than matching null. For example, passing only
	 * idNcm and idEstadoDestino yields a two-condition filter. With every argument null the array
	 * is empty, and buscarPor receives no conditions at all.
	 */
	public NcmMVAEstado buscarPorOrigemDestino(Long idNcm, Long idIncentivoFiscalOrigem, Long idEstadoOrigem, Long idIncentivoFiscalDestino, Long idEstadoDestino, Long idNaturezaOperacao) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idNcm != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNcm));
		}
		if (idIncentivoFiscalOrigem != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idIncentivoFiscalOrigem));
		}
		if (idEstadoOrigem != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstadoOrigem));
		}
		if (idIncentivoFiscalDestino != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idIncentivoFiscalDestino));
		}
		if (idEstadoDestino != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstadoDestino));
		}
		if (idNaturezaOperacao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
		}
		// The array holds the conditions in argument order, NCM first and natureza de operação
		// last.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
