/*
 * Base Swing panel for a cockpit widget. The constructor asks GraficoFactory for a chart built
 * from the widget's type, chart type and title. It sizes the panel from the widget and puts the
 * chart in the centre of a BorderLayout. setDados later hands each new data set to that same chart
 * object, which is the only state the two methods share.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.ISwingGrafico;
import br.telnerio.desktop.modulo.cockpit.core.app.CockpitLogger;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico.GraficoFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/**
 * Painel de um widget no cockpit: mostra o gráfico escolhido para o tipo do widget, no tamanho configurado.
 */
public abstract class SwingView extends JPanel implements IWidgetView
{
    private static final int LARGURA_PADRAO = 250;
    private static final int ALTURA_PADRAO = 260;

    private final ISwingGrafico grafico;

    public SwingView(Widget widget)
    {
        super(new BorderLayout());

        grafico = GraficoFactory.construir(widget.getTipo(), widget.getTipoGrafico(), widget.getTitulo());

        // A configured size is used only when it lies between 1 and 1023; zero, negatives and 1024
        // or more fall back to the default, so a width of 0 or 1500 gives 250 while 800 stays 800.
        int largura = widget.getLargura() <= 0 || widget.getLargura() >= 1024 ? LARGURA_PADRAO : widget.getLargura();
        int altura = widget.getAltura() <= 0 || widget.getAltura() >= 1024 ? ALTURA_PADRAO : widget.getAltura();
        setPreferredSize(new Dimension(largura, altura));

        // With no chart from the factory the panel stays empty and only the widget is logged;
        // setDados then ignores any data it receives.
        if (grafico != null)
        {
            add(new ChartPanel(grafico.getGrafico()), BorderLayout.CENTER);
        }
        else
        {
            CockpitLogger.erro(String.valueOf(widget));
        }
    }

    @Override
    public void setDados(Object[][] dados)
    {
        if (grafico != null)
        {
            grafico.setDados(dados);
        }
    }
}
