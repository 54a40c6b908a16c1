/*
 * Reply wrapper of the shop API whose error list holds untyped objects and stays null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.response;

import java.util.List;

public class ShopResponse {

	private List<Object> erros;

	public List<Object> getErros() {
		return erros;
	}

	public void setErros(List<Object> erros) {
		this.erros = erros;
	}
}
