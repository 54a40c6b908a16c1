/*
 * Lists the company messages for sellers whose date column falls within a given range.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.MensagemVendedor;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MensagemVendedorCommonDAO extends AbstractDAO<MensagemVendedor> {

	public List<MensagemVendedor> buscaMensagensEmpresaParaVendedor(LocalDate dataInicio, LocalDate dataFim) {
		List<Condicao> condicoes = new ArrayList<>();
		// The lower bound uses MAIOR_IGUAL_QUE, so messages dated exactly on dataInicio are
		// included.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		// The upper bound is inclusive too, so a range where both dates are the same day returns
		// that day's messages.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
