/*
 * Holds one option inside a variation: its name, id, excluded flag and last-change text.
 * ProdutoVariacaoMercosEcommerce keeps a list of these objects. The fields have no annotation and
 * are stored as given.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao;

public class ProdutoVariacaoItemMercosEcommerce {

	private boolean excluido;
	private String ultimaAlteracao;
	private String nome;
	/**
	 * A Long, so the id stays null until it is set.
	 */
	private Long idItem;

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Long getIdItem() {
		return idItem;
	}

	public void setIdItem(Long idItem) {
		this.idItem = idItem;
	}
}
