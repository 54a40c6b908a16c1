/*
 * Describes a product variation: its order, name, id, excluded flag, last-change text and a list
 * of ProdutoVariacaoItemMercosEcommerce options. No field is annotated.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao;

import java.util.List;

public class ProdutoVariacaoMercosEcommerce {

	/**
	 * The order is a String, unlike the int ordem of product images, so sorting by it is textual
	 * unless a caller parses it.
	 */
	private String ordem;
	private String ultimaAlteracao;
	private boolean excluido;
	private String nomeVariacao;
	private Long idVariacao;
	/**
	 * Stored and returned by reference and null when never set. Options flagged excluido remain in
	 * the list.
	 */
	private List<ProdutoVariacaoItemMercosEcommerce> listaItemVariacao;

	public String getOrdem() {
		return ordem;
	}

	public void setOrdem(String ordem) {
		this.ordem = ordem;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public String getNomeVariacao() {
		return nomeVariacao;
	}

	public void setNomeVariacao(String nomeVariacao) {
		this.nomeVariacao = nomeVariacao;
	}

	public Long getIdVariacao() {
		return idVariacao;
	}

	public void setIdVariacao(Long idVariacao) {
		this.idVariacao = idVariacao;
	}

	public List<ProdutoVariacaoItemMercosEcommerce> getListaItemVariacao() {
		return listaItemVariacao;
	}

	public void setListaItemVariacao(List<ProdutoVariacaoItemMercosEcommerce> listaItemVariacao) {
		this.listaItemVariacao = listaItemVariacao;
	}
}
