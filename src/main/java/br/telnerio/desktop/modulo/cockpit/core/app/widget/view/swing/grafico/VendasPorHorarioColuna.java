/*
 * Fills a column chart from rows of hour and amount. Each hour becomes its own series key under
 * one shared column key.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.GraficoColuna;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class VendasPorHorarioColuna extends GraficoColuna {
	/**
	 * Cria o gráfico
	 */
	public VendasPorHorarioColuna(String titulo) {
		super(titulo, XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Seta os dados para o grafico
	 */
	@Override
	public void setDados(Object[][] rows) {
		// Clearing first makes each call replace the earlier data, and null rows leave the chart
		// empty.
		dataset.clear();
		if (rows != null) {
			for (Object[] object : rows) {
				// The casts require an Integer hour and a BigDecimal amount. Any other type throws
				// ClassCastException.
				int hora = (Integer) object[0];
				BigDecimal valor = (BigDecimal) object[1];
				dataset.addValue(valor, hora, XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

}
