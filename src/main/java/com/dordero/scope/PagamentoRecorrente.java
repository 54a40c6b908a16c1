package com.dordero.scope;

/**
 * Classe agrega todos os dados necessários para solicitar pagamentos recorrentes dentro do SDK. 
 * 
 *
 */
public class PagamentoRecorrente {

	/**
	 * Nó para cartão
	 */
	private PRCartao cartao;

	/**
	 * Nó para cliente
	 */
	private PRCliente cliente;
	/**
	 * Nó para assinatura
	 */
	private PRAssinatura assinatura;

	/**
	 * @return the cartao
	 */
	public PRCartao getCartao() {
		// Lazily creates an empty card. This getter never returns null, even after
		// setCartao(null).
		if (this.cartao == null){
			this.cartao = new PRCartao();
		}
		return cartao;
	}

	/**
	 * @param cartao the cartao to set
	 */
	public void setCartao(PRCartao cartao) {
		// Passing null does not remove the node for good. The next getCartao call creates a fresh
		// empty one.
		this.cartao = cartao;
	}

	/**
	 * @return the cliente
	 */
	public PRCliente getCliente() {
		// Same lazy creation as the card, so callers can fill the client fields without a null
		// check.
		if (this.cliente == null){
			this.cliente = new PRCliente();
		}
		return cliente;
	}

	/**
	 * @param cliente the cliente to set
	 */
	public void setCliente(PRCliente cliente) {
		this.cliente = cliente;
	}

	/**
	 * @return the assinatura
	 */
	public PRAssinatura getAssinatura() {
		// Created on first access. Setting null resets it to a new empty object on the next get.
		if (this.assinatura == null){
			this.assinatura = new PRAssinatura();
		}
		return assinatura;

	}

	/**
	 * @param assinatura the assinatura to set
	 */
	public void setAssinatura(PRAssinatura assinatura) {
		this.assinatura = assinatura;
	}
	
}
