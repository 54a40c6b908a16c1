/*
 * Lists the fiscal-entry observations of a nota fiscal, optionally narrowed to one
 * TipoObsLancamentoFiscal. Both methods sort by the same Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.TipoObsLancamentoFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsLancamentoFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalObsLancamentoFiscalCommonDAO extends AbstractDAO<NotaFiscalObsLancamentoFiscal> {

	/**
	 * One IGUAL condition on the nota id, with no type filter.
	 */
	public List<NotaFiscalObsLancamentoFiscal> buscarPorIdNotaFiscal(Long notaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaFiscal));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The type enters the query as tipo.getId(), not as the enum itself. tipo must therefore be
	 * non-null, or the call fails with NullPointerException before any query runs. The nota id is
	 * the first condition and the type the second.
	 */
	public List<NotaFiscalObsLancamentoFiscal> buscarPorIdNotaFiscalTipo(Long idNotaFiscal, TipoObsLancamentoFiscal tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
