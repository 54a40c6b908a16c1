/*
 * Describes one grade entry of a product: its code, an int array of variation ids, active and
 * B2B-visible flags, its own price and the grade id. No field is annotated, so JSON names follow
 * the accessors.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao;

import java.math.BigDecimal;

public class ProdutoGradeMercosEcommerce {

	private String codigo;
	/**
	 * getListaIdVariacao returns the stored array itself, so a caller that writes into it changes
	 * this entry.
	 */
	private int[] listaIdVariacao;
	private boolean ativo;
	private boolean exibeB2b;
	/**
	 * Nullable BigDecimal, separate from the product's own preco_tabela, and nothing here falls
	 * back to that price.
	 */
	private BigDecimal preco;
	private Long idGrade;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public int[] getListaIdVariacao() {
		return listaIdVariacao;
	}

	public void setListaIdVariacao(int[] listaIdVariacao) {
		this.listaIdVariacao = listaIdVariacao;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public boolean isExibeB2b() {
		return exibeB2b;
	}

	public void setExibeB2b(boolean exibeB2b) {
		this.exibeB2b = exibeB2b;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}

	public Long getIdGrade() {
		return idGrade;
	}

	public void setIdGrade(Long idGrade) {
		this.idGrade = idGrade;
	}
}
