package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto;

public class AtualizarProdutoPrecoHub2bEcommerce {

	private double precoBase;
	private double precoVenda;

	public double getPrecoBase() {
		return precoBase;
	}

	public void setPrecoBase(double precoBase) {
		this.precoBase = precoBase;
	}

	public double getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(double precoVenda) {
		this.precoVenda = precoVenda;
	}
}
