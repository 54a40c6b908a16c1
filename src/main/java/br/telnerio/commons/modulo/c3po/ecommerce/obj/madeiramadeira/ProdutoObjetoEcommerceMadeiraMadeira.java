/*
 * Describes a product with two String ids, idProduto and idProdutoMM, plus a description, an EAN
 * and a nested status object. Nothing here links the two ids, so callers must keep them paired.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class ProdutoObjetoEcommerceMadeiraMadeira {

	private String idProduto;
	private String idProdutoMM;
	private String descricao;
	private String ean;
	private ProdutoObjetoEcommerceMadeiraMadeira.Status statusObj;

	public String getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}

	public String getIdProdutoMM() {
		return idProdutoMM;
	}

	public void setIdProdutoMM(String idProdutoMM) {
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

	public ProdutoObjetoEcommerceMadeiraMadeira.Status getStatusObj() {
		return statusObj;
	}

	public void setStatusObj(ProdutoObjetoEcommerceMadeiraMadeira.Status statusObj) {
		this.statusObj = statusObj;
	}

	/**
	 * Status is a static nested class, so it can be created without an outer instance. Its ativo
	 * value is a String, not a boolean, and no values are checked.
	 */
	public static class Status {

		private String ativo;

		public String getAtivo() {
			return ativo;
		}

		public void setAtivo(String ativo) {
			this.ativo = ativo;
		}
	}
}
