/*
 * Reads and deletes ContratoVendaNotaFiscalDetalhe rows by their parent ContratoVendaNotaFiscal
 * id, for one id or many, and returns lists sorted by CAMPO_ID.
 */
package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscalDetalhe;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ContratoVendaNotaFiscalDetalheDAO extends br.telnerio.commons.domain.dao.ContratoVendaNotaFiscalDetalheCommonDAO {

	public List<ContratoVendaNotaFiscalDetalhe> buscaListaPorContratoNotaFiscal(Long idContratoVendaNotaFiscal) {
		return buscarLista(new Ordem(CAMPO_ID),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContratoVendaNotaFiscal));
	}

	public List<ContratoVendaNotaFiscalDetalhe> buscaListaPorIdsContratoNotaFiscal(List<Long> idsContratoVendaNotaFiscal) {
		// Null or empty input returns an empty list before any query. Otherwise the ids are turned
		// into a Long array for the CONTIDO_EM condition.
		if (idsContratoVendaNotaFiscal == null || idsContratoVendaNotaFiscal.isEmpty()) {
			return new ArrayList<>();
		}
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(Object) idsContratoVendaNotaFiscal.toArray(new Long[idsContratoVendaNotaFiscal.size()])));
	}

	/**
	 * Removes every detail row whose parent id matches in a single excluirLista call, with the
	 * session passed through for the write.
	 */
	public void excluirPorContratoNotaFiscal(Sessao sessao, Long idContratoVendaNotaFiscal) {
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContratoVendaNotaFiscal));
	}
}
