/*
 * Tells whether the session's user has Caso rows, by counting the rows that match
 * sessao.getIdUsuario().
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.crm.Caso;

import unnamed.XorStringDecoderB;

public class CasoCommonDAO extends AbstractDAO<Caso> {

	/**
	 * sessao must not be null; a count above zero gives true.
	 */
	public boolean usuarioPossuiCasos(Sessao sessao) {
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario())) > 0;
	}
}
