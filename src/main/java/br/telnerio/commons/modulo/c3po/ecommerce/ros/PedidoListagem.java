/*
 * Filter that selects ecommerce orders by an initial and a final date; the empty constructor
 * leaves both dates null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.ros;

import java.time.LocalDate;

public class PedidoListagem {

	public LocalDate DataInicial;
	public LocalDate DataFinal;

	public PedidoListagem() {
	}

	public PedidoListagem(LocalDate dataInicial, LocalDate dataFinal) {
		this.DataInicial = dataInicial;
		this.DataFinal = dataFinal;
	}
}
