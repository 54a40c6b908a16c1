/*
 * Order query request that inherits chave from AbstractConectaVenda and adds a data string, so
 * both values are sent together.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.AbstractConectaVenda;

public class ConsultarPedidoEcommerceConectaVenda extends AbstractConectaVenda {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
