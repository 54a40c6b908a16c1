/*
 * Lists lot rows of nota fiscal items. One method filters on two values with a fixed order; the
 * other filters on the item id with no order.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemLoteCommonDAO extends AbstractDAO<NotaFiscalItemLote> {

	/**
	 * valor1 and id become two IGUAL conditions, in that order. Neither is checked for null.
	 */
	public List<NotaFiscalItemLote> buscarListaPorNotaFiscal(Long valor1, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Although it returns a list, no Ordem is passed, so the order of results is whatever
	 * buscarLista gives with conditions only.
	 */
	public List<NotaFiscalItemLote> buscarPorIdNotaFiscalItem(Long idNotaFiscalItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
