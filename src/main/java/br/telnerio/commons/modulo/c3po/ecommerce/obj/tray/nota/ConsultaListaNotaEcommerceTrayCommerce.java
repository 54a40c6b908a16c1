/*
 * Holds invoice listings as untyped elements; Jackson fills a List<Object> with maps, lists,
 * strings, numbers and booleans, so callers must cast or walk maps to read them.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota;

import java.util.List;

public class ConsultaListaNotaEcommerceTrayCommerce {

	private List<Object> listaNotas;

	public List<Object> getListaNotas() {
		return listaNotas;
	}

	public void setListaNotas(List<Object> listaNotas) {
		this.listaNotas = listaNotas;
	}
}
