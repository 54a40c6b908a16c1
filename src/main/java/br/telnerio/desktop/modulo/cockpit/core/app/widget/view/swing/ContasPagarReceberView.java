/*
 * A Swing view for a widget that only hands the widget to SwingView.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing;

import br.telnerio.commons.domain.pojo.Widget;

public class ContasPagarReceberView extends SwingView
{
    public ContasPagarReceberView(Widget widget)
    {
        super(widget);
    }
}
