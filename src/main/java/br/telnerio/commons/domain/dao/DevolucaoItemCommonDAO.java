/*
 * Lists the items of a return and attaches each item's lots while it is read.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.regranegocio.DevolucaoItemLoteCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DevolucaoItemCommonDAO extends AbstractDAO<DevolucaoItem> {

	public List<DevolucaoItem> buscarListaPorIdDevolucao(Long idDevolucao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDevolucao));
		// Filters on the return id and sorts on one fixed column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	@Override
	protected DevolucaoItem getObjeto(Sql sql) {
		DevolucaoItem item = super.getObjeto(sql);
		if (item != null) {
			item.setLotes(DevolucaoItemLoteCommonRN.getInstance().buscarPorIdDevolucaoItem(item.getId()));
		}
		return item;
	}
}
