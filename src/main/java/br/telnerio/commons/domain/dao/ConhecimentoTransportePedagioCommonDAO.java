/*
 * Deletes the ConhecimentoTransportePedagio rows of one conhecimento through the inherited
 * excluir, in the caller's Sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransportePedagio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransportePedagioCommonDAO extends AbstractDAO<ConhecimentoTransportePedagio> {

	/**
	 * A single equality on idConhecimento removes all of its rows at once; an id with no rows
	 * deletes nothing.
	 */
	public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
