/*
 * Pairs a nota fiscal status with the nota fiscal data it refers to. Both fields start null, and
 * nothing here requires one to be set before the other.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class BaixaNotaFiscalEcommerceMadeiraMadeira {

	private BaixaNotaFiscalEcommerceMadeiraMadeira.StatusNF statusNFEcommerce;
	private NotaFiscalEcommerceMadeiraMadeira notaFiscalEcommerce;

	public BaixaNotaFiscalEcommerceMadeiraMadeira.StatusNF getStatusNFEcommerce() {
		return statusNFEcommerce;
	}

	public void setStatusNFEcommerce(BaixaNotaFiscalEcommerceMadeiraMadeira.StatusNF statusNFEcommerce) {
		this.statusNFEcommerce = statusNFEcommerce;
	}

	public NotaFiscalEcommerceMadeiraMadeira getNotaFiscalEcommerce() {
		return notaFiscalEcommerce;
	}

	public void setNotaFiscalEcommerce(NotaFiscalEcommerceMadeiraMadeira notaFiscalEcommerce) {
		this.notaFiscalEcommerce = notaFiscalEcommerce;
	}

	/**
	 * Situação da nota fiscal do pedido na MadeiraMadeira.
	 */
	public enum StatusNF {
		/**
		 * The constants are declared in this order, so values() and ordinal() run REQUESTED,
		 * READY, PENDING, DONE, and reordering them would change any ordinal-based mapping.
		 */
		REQUESTED,
		READY,
		PENDING,
		DONE
	}
}
