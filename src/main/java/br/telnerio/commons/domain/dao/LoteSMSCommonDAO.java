/*
 * Reads SMS batch records through the inherited AbstractDAO helpers, with one lookup that selects
 * every batch belonging to a queue id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.LoteSMS;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteSMSCommonDAO extends AbstractDAO<LoteSMS> {

	public List<LoteSMS> buscaListaPorIdFila(Long idFila) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFila));
		// The one equality condition on idFila is turned into an array for the inherited
		// buscarLista, and the rows come back sorted by the Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
