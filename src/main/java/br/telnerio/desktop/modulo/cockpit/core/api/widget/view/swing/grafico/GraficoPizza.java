/*
 * The base for pie chart widgets over a pie dataset that subclasses fill. The chart has a white
 * background, no outline, and legend and tooltips on.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public abstract class GraficoPizza implements ISwingGrafico {

    protected JFreeChart pieChart;
    protected DefaultPieDataset dataset = new DefaultPieDataset();

    public GraficoPizza(String titulo) {

        pieChart = ChartFactory.createPieChart(titulo, dataset, true, true, false);

        final PiePlot plot = (PiePlot) pieChart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setOutlineVisible(false);
        // With a null message, nothing is drawn when the dataset is empty.
        plot.setNoDataMessage(null);
    }

    @Override
    public JFreeChart getGrafico() {
        return pieChart;
    }
}
