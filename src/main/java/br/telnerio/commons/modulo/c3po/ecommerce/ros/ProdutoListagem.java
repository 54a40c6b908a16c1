/*
 * Filter for listing ecommerce products by Status and Destaque enum values; the empty constructor
 * leaves both null, so neither filter value is set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.ros;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.Destaque;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.Status;

public class ProdutoListagem {

	public Status Status;
	public Destaque Destaque;

	public ProdutoListagem() {
	}

	public ProdutoListagem(Status status, Destaque destaque) {
		this.Status = status;
		this.Destaque = destaque;
	}
}
