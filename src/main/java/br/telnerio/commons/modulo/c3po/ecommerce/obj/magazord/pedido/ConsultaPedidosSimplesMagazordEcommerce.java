/*
 * One page of summary orders under data, with a temMais flag instead of maisRegistros. Being a
 * primitive boolean, the flag reads false when never set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class ConsultaPedidosSimplesMagazordEcommerce {

	private PedidosSimplesItemsMagazordEcommerce data;
	private boolean temMais;

	public PedidosSimplesItemsMagazordEcommerce getData() {
		return data;
	}

	public void setData(PedidosSimplesItemsMagazordEcommerce data) {
		this.data = data;
	}

	public boolean isTemMais() {
		return temMais;
	}

	public void setTemMais(boolean temMais) {
		this.temMais = temMais;
	}
}
