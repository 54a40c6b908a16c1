/*
 * Holds a start date and an end date that never change after construction. The constructor checks
 * nothing, so either date may be null and they may come in either order.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.data;

import java.time.LocalDate;

/**
 * Período de datas consultado por um widget.
 */
public class Intervalo {

	public final LocalDate dataInicial;
	public final LocalDate dataFinal;

	public Intervalo(LocalDate dataInicial, LocalDate dataFinal) {
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
	}
}
