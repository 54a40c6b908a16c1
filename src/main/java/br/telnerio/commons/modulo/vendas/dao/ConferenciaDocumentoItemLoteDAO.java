/*
 * Reads and deletes the lot rows of one conference item, both keyed by the item id.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemLote;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConferenciaDocumentoItemLoteDAO extends AbstractDAO<ConferenciaDocumentoItemLote> {

	/** Registros do item da conferencia. */
	public List<ConferenciaDocumentoItemLote> buscarListaPorIdItem(Long idItem) {
		// Sorted by CAMPO_ID, so the lots come back in a stable order.
		return buscarLista(new Ordem(CAMPO_ID),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
	}

	public void excluirListaPorIdItem(Sessao sessao, Long idItem) {
		// Deletes every lot row of the item under the given session, in a single excluirLista
		// call.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
	}
}
