/*
 * The base for line chart widgets. It builds the chart once over a category dataset that
 * subclasses fill, so changes to dataset appear in the same chart that getGrafico returns.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico;

import java.awt.BasicStroke;
import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public abstract class GraficoLinha implements ISwingGrafico {

    protected JFreeChart lineChart;
    protected DefaultCategoryDataset dataset = new DefaultCategoryDataset();

    public GraficoLinha(String titulo, String labelCategoria, String labelValor) {

        // Legend off, tooltips on, URLs off.
        lineChart = ChartFactory.createLineChart(titulo, labelCategoria, labelValor, dataset, PlotOrientation.VERTICAL, false, true, false);

        final CategoryPlot plot = (CategoryPlot) lineChart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.lightGray);
        plot.setDomainGridlinesVisible(true);
        plot.setRangeGridlinesVisible(true);

        // The cast holds because createLineChart installs a LineAndShapeRenderer.
        final LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
        renderer.setBaseShapesVisible(true);
        // Only the first series gets the 2-pixel stroke. Other series keep the default stroke, but
        // every series shows point shapes.
        renderer.setSeriesStroke(0, new BasicStroke(2f));
    }

    @Override
    public JFreeChart getGrafico() {
        return lineChart;
    }
}
