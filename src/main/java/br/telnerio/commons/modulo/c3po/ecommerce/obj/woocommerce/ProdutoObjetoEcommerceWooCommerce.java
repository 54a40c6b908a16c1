package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.util.List;

public class ProdutoObjetoEcommerceWooCommerce {

	private String idProduto;
	private boolean gerenciaEstoque;
	private List<ProdutoImagemEcommerceWooCommerce> listaImagens;
	private StatusPedidoEcommerceWooCommerce statusObj;
	private String idProdutoMM;
	private String nome;

	public String getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}

	public boolean isGerenciaEstoque() {
		return gerenciaEstoque;
	}

	public void setGerenciaEstoque(boolean gerenciaEstoque) {
		this.gerenciaEstoque = gerenciaEstoque;
	}

	public List<ProdutoImagemEcommerceWooCommerce> getListaImagens() {
		return listaImagens;
	}

	public void setListaImagens(List<ProdutoImagemEcommerceWooCommerce> listaImagens) {
		this.listaImagens = listaImagens;
	}

	public StatusPedidoEcommerceWooCommerce getStatusObj() {
		return statusObj;
	}

	public void setStatusObj(StatusPedidoEcommerceWooCommerce statusObj) {
		this.statusObj = statusObj;
	}

	public String getIdProdutoMM() {
		return idProdutoMM;
	}

	public void setIdProdutoMM(String idProdutoMM) {
		this.idProdutoMM = idProdutoMM;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
