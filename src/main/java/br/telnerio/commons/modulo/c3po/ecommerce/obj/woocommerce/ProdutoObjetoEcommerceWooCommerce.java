/*
 * Jackson reads a WooCommerce product into this bean. The stock flag, images, name and id map
 * directly, and the status string becomes a nested Status that keeps both the raw value and an
 * active flag. The two accessor pairs get/setIdProduto and get/setIdProdutoMM read and write the
 * same idProdutoMM field, so a change through either pair shows through the other.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProdutoObjetoEcommerceWooCommerce {

	@JsonProperty("manage_stock")
	private boolean gerenciaEstoque;
	@JsonProperty("images")
	private List<ProdutoImagemEcommerceWooCommerce> listaImagens;
	/**
	 * A JSON string value here is built through Status's delegating constructor, which takes the
	 * plain status text.
	 */
	@JsonProperty("status")
	private ProdutoObjetoEcommerceWooCommerce.Status statusObj;
	@JsonProperty("id")
	private String idProdutoMM;
	@JsonProperty("name")
	private String nome;

	/**
	 * Alias of getIdProdutoMM; both return the value read from the id key.
	 */
	public String getIdProduto() {
		return idProdutoMM;
	}

	public void setIdProduto(String idProduto) {
		this.idProdutoMM = idProduto;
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

	public ProdutoObjetoEcommerceWooCommerce.Status getStatusObj() {
		return statusObj;
	}

	public void setStatusObj(ProdutoObjetoEcommerceWooCommerce.Status statusObj) {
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

	/**
	 * Situação do produto no WooCommerce: o status publicado e se está ativo.
	 */
	public static class Status {

		private String id;
		private boolean ativo;

		/**
		 * Leaves id null and ativo false, so a Status built this way counts as inactive.
		 */
		public Status() {
		}

		/** O WooCommerce manda o status do produto como texto ("publish", "draft"...). */
		@JsonCreator(mode = JsonCreator.Mode.DELEGATING)
		public Status(String id) {
			this.id = id;
			// Only the exact, case-sensitive value "publish" makes ativo true. Null or any other
			// status gives false. A later setId does not recompute ativo; only setAtivo changes
			// it.
			this.ativo = "publish".equals(id);
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public boolean getAtivo() {
			return ativo;
		}

		public void setAtivo(boolean ativo) {
			this.ativo = ativo;
		}
	}
}
