/*
 * Contract for Swing charts that take a two-dimensional data array and expose the resulting
 * JFreeChart.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico;

import org.jfree.chart.JFreeChart;

public interface ISwingGrafico {
	public void setDados(Object[][] dados);
	public JFreeChart getGrafico();
}
