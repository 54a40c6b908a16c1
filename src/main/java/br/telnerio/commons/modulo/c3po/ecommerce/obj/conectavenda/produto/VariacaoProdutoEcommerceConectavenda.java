/*
 * One variation of a Conectavenda product, with its own stock count, a list of prices per table
 * and an active flag.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto;

import java.util.List;

public class VariacaoProdutoEcommerceConectavenda {

	private String id;
	private String descricao;
	/**
	 * Primitive int, so a variation whose stock was never set reports 0.
	 */
	private int estoque;
	/**
	 * Starts null; each entry pairs a table name with a value.
	 */
	private List<PrecoProdutoEcommerceConectavenda> listaPrecos;
	private Long ativo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getEstoque() {
		return estoque;
	}

	public void setEstoque(int estoque) {
		this.estoque = estoque;
	}

	public List<PrecoProdutoEcommerceConectavenda> getListaPrecos() {
		return listaPrecos;
	}

	public void setListaPrecos(List<PrecoProdutoEcommerceConectavenda> listaPrecos) {
		this.listaPrecos = listaPrecos;
	}

	public Long getAtivo() {
		return ativo;
	}

	public void setAtivo(Long ativo) {
		this.ativo = ativo;
	}
}
