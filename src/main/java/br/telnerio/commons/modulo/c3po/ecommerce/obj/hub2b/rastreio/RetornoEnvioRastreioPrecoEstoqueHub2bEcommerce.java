/*
 * Reply to tracking, price or stock sends. Errors are a List of Object, so each element's shape is
 * left untyped.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.rastreio;

import java.util.List;

public class RetornoEnvioRastreioPrecoEstoqueHub2bEcommerce {

	private List<Object> listaErros;

	public List<Object> getListaErros() {
		return listaErros;
	}

	public void setListaErros(List<Object> listaErros) {
		this.listaErros = listaErros;
	}
}
