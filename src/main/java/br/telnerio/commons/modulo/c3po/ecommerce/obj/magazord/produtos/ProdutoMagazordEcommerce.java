/*
 * Base Magazord product shape shared by the registration and lookup variants: code, name and
 * per-store entries. It implements ProdutoObjetoEcommerce, so either subclass can be handled
 * through that interface, and its accessors pass list references through unchanged.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import java.util.List;

public class ProdutoMagazordEcommerce implements ProdutoObjetoEcommerce {

	/**
	 * Product code as text, apart from the numeric id that only ProdutoConsultaMagazordEcommerce
	 * carries.
	 */
	private String codigo;
	private List<ProdutoLojaMagazordEcommerce> listaLojas;
	private String nome;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public List<ProdutoLojaMagazordEcommerce> getListaLojas() {
		return listaLojas;
	}

	public void setListaLojas(List<ProdutoLojaMagazordEcommerce> listaLojas) {
		this.listaLojas = listaLojas;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
