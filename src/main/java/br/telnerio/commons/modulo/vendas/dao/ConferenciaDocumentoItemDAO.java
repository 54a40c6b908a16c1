/*
 * Reads the items checked in a conference, selected by the conference id.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConferenciaDocumentoItemDAO extends AbstractDAO<ConferenciaDocumentoItem> {

	/** Itens conferidos da conferencia. */
	public List<ConferenciaDocumentoItem> buscarItensPorIdConferencia(Long idConferencia) {
		// Sorted by CAMPO_ID, so repeated calls list the items in the same order.
		return buscarLista(new Ordem(CAMPO_ID),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConferencia));
	}
}
