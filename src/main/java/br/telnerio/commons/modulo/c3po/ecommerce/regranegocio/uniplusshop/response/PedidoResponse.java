/*
 * Order body returned by the shop API. Its header fields are inherited from TabelaDav, and its
 * items are TabelaDavItem records in a list that starts empty.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.response;

import java.util.ArrayList;
import java.util.List;

import unico.importacao.TabelaDav;
import unico.importacao.TabelaDavItem;

/**
 * Pedido devolvido pela API do Uniplus Shop: vem no formato do registro de DAV do layout de importacao (cabecalho)
 * com os itens no formato do registro de item de DAV, e e importado pelos processadores de layout de DAV.
 */
public class PedidoResponse extends TabelaDav {

	/**
	 * Starts empty, so getItens returns null only after setItens has been given null.
	 */
	private List<TabelaDavItem> itens = new ArrayList<>();

	public List<TabelaDavItem> getItens() {
		return itens;
	}

	public void setItens(List<TabelaDavItem> itens) {
		this.itens = itens;
	}
}
