/*
 * Lists the invoice records that belong to one export declaration.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoNota;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DeclaracaoExportacaoNotaDAO extends AbstractDAO<DeclaracaoExportacaoNota> {

	/**
	 * Filters on the declaration id passed as bindingId and sorts on one fixed column.
	 */
	public List<DeclaracaoExportacaoNota> buscarListaPorDeclaracao(Long bindingId) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, bindingId));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
