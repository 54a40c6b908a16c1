/*
 * Pairs the order generated from an ecommerce order with its financial transaction. Either may be
 * null, and isPedido and isTransacaoFinanceira test each one before it is used.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;

/**
 * Pedido gerado a partir do pedido do ecommerce, com a transação financeira que o acompanha.
 */
public class PedidoDavEcommerce {

	private final AbstractDav pedido;
	private final TransacaoFinanceira transacaoFinanceira;

	public PedidoDavEcommerce(AbstractDav pedido, TransacaoFinanceira transacaoFinanceira) {
		this.pedido = pedido;
		this.transacaoFinanceira = transacaoFinanceira;
	}

	public AbstractDav getPedido() {
		return pedido;
	}

	public TransacaoFinanceira getTransacaoFinanceira() {
		return transacaoFinanceira;
	}

	/**
	 * True only when a pedido was given at construction; both fields are final and never change
	 * afterwards.
	 */
	public boolean isPedido() {
		return pedido != null;
	}

	public boolean isTransacaoFinanceira() {
		return transacaoFinanceira != null;
	}
}
