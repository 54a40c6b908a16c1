/*
 * A Swing widget view that does nothing beyond calling the SwingView constructor.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing;

import br.telnerio.commons.domain.pojo.Widget;

public class VendasPorHorarioView extends SwingView
{
    public VendasPorHorarioView(Widget widget)
    {
        super(widget);
    }
}
