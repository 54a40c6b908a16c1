/*
 * Lists ArquivoRemessa records whose status equals the given value, ordered by one column, through
 * AbstractDAO.buscarLista.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ArquivoRemessaCommonDAO extends AbstractDAO<ArquivoRemessa> {

	/**
	 * statusTransmissoes is typed Object and passed unchanged as the IGUAL operand, so the caller
	 * must supply a value the column comparison accepts.
	 */
	public List<ArquivoRemessa> buscarListaParaTransmissao(Object statusTransmissoes) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, statusTransmissoes));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
