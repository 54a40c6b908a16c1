/*
 * Base class for request objects, holding the chave string that subclasses such as
 * ConsultarPedidoEcommerceConectaVenda inherit.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda;

public class AbstractConectaVenda {

	private String chave;

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}
}
