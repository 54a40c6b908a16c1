package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class ProdutoObjetoEcommerceMadeiraMadeira {

	private String idProduto;
	private Long idProdutoMM;
	private String descricao;
	private String ean;
	private String statusObj;

	public String getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}

	public Long getIdProdutoMM() {
		return idProdutoMM;
	}

	public void setIdProdutoMM(Long idProdutoMM) {
		this.idProdutoMM = idProdutoMM;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getStatusObj() {
		return statusObj;
	}

	public void setStatusObj(String statusObj) {
		this.statusObj = statusObj;
	}
}
