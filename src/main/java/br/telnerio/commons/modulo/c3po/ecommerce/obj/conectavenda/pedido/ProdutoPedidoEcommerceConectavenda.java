/*
 * Holds one item of an order read from Conectavenda: product and variation ids, reference,
 * quantity and unit price. All of it is set and read through plain accessors with no checks.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido;

import java.math.BigDecimal;

public class ProdutoPedidoEcommerceConectavenda {

	private String idproduto;
	private String idVariacao;
	private String referencia;
	/**
	 * Quantity and unit price are BigDecimal, so fractional quantities keep exact decimal digits;
	 * both stay null until set.
	 */
	private BigDecimal quantidade;
	private BigDecimal valorUnitario;

	public String getIdproduto() {
		return idproduto;
	}

	public void setIdproduto(String idproduto) {
		this.idproduto = idproduto;
	}

	public String getIdVariacao() {
		return idVariacao;
	}

	public void setIdVariacao(String idVariacao) {
		this.idVariacao = idVariacao;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
}
