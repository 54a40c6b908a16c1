/*
 * Reads the links between disassemblies and invoices in both directions: the invoices of one
 * disassembly, or the disassemblies of one invoice.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemNotaFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DesmontagemNotaFiscalDAO extends AbstractDAO<DesmontagemNotaFiscal> {

	/**
	 * Filters on the disassembly id and sorts on one fixed column.
	 */
	public List<DesmontagemNotaFiscal> buscarNotasFiscaisPorDesmontagem(Long idDesmontagem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesmontagem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Filters on the invoice id and returns the link records, not Desmontagem objects.
	 */
	public List<DesmontagemNotaFiscal> buscarDesmontagemPorNotaFiscal(Long idNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
