/*
 * One invoice line that pairs a CFOP code with a product and, optionally, a variant.
 * idProdutoEcommerce is a String and idVariacaoEcommerce a Long, the same types as an order item's
 * product_id and variant_id, so values copy across without conversion.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.nota;

public class CadastrarProdudoCfopNotaEcommerceTrayCommerce {

	private String cfop;
	private String idProdutoEcommerce;
	/**
	 * A boxed Long, so it can stay null where no variant applies.
	 */
	private Long idVariacaoEcommerce;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(String idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public Long getIdVariacaoEcommerce() {
		return idVariacaoEcommerce;
	}

	public void setIdVariacaoEcommerce(Long idVariacaoEcommerce) {
		this.idVariacaoEcommerce = idVariacaoEcommerce;
	}
}
