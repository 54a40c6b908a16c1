/*
 * An order change carrying a list of nota fiscal entries and a situation code. situacao is a Long,
 * while SituacaoPedidoEcommerceMagazord ids are Integer, so a caller must widen the value: getId()
 * 10 becomes 10L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

import java.util.List;

public class AlteraPedidoEcommerceMagazord {

	private List<PedidoNotaFiscalEcommerceMagazord> listaNotaFiscal;
	private Long situacao;

	public List<PedidoNotaFiscalEcommerceMagazord> getListaNotaFiscal() {
		return listaNotaFiscal;
	}

	public void setListaNotaFiscal(List<PedidoNotaFiscalEcommerceMagazord> listaNotaFiscal) {
		this.listaNotaFiscal = listaNotaFiscal;
	}

	public Long getSituacao() {
		return situacao;
	}

	public void setSituacao(Long situacao) {
		this.situacao = situacao;
	}
}
