/*
 * The base for vertical bar chart widgets. It builds the chart once over a category dataset that
 * subclasses fill, so changes to dataset appear in the same chart that getGrafico returns.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public abstract class GraficoColuna implements ISwingGrafico {

    protected JFreeChart barChart;
    protected DefaultCategoryDataset dataset = new DefaultCategoryDataset();

    public GraficoColuna(String titulo, String labelValor) {

        // No category axis label; legend and tooltips are on, URLs are off.
        barChart = ChartFactory.createBarChart(titulo, null, labelValor, dataset, PlotOrientation.VERTICAL, true, true, false);

        final CategoryPlot plot = (CategoryPlot) barChart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.lightGray);
        plot.setRangeGridlinesVisible(true);
    }

    @Override
    public JFreeChart getGrafico() {
        return barChart;
    }
}
