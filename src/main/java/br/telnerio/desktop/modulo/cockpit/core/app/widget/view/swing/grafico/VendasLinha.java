/*
 * Draws a line chart from rows whose first column is an Integer category and whose second column
 * is a BigDecimal value, all in one series.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.GraficoLinha;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class VendasLinha extends GraficoLinha {
	/**
	 * Cria o gráfico
	 */
	public VendasLinha(String titulo) {
		super(titulo, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Seta os dados do grafico e desenha.
	 */
	@Override
	public void setDados(Object[][] rows) {
		// Clearing first makes each call replace the earlier data instead of adding to it, and
		// null rows leave the chart empty.
		dataset.clear();
		if (rows != null) {
			for (Object[] dados : rows) {
				// For example, the row {9, 150.00} plots 150.00 at category "9". A first column
				// that is not an Integer throws ClassCastException.
				dataset.addValue((BigDecimal) dados[1], XorStringDecoderA.decryptWithFixedKey(""), Integer.valueOf(((Integer)dados[0]).intValue()).toString());
			}
		}
	}
}
