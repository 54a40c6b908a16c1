/*
 * A Swing widget view whose whole behaviour comes from SwingView, given the widget.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing;

import br.telnerio.commons.domain.pojo.Widget;

public class FluxoCaixaView extends SwingView
{
    public FluxoCaixaView(Widget widget)
    {
        super(widget);
    }
}
