/*
 * A Swing view that delegates all its behaviour to SwingView with its widget.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing;

import br.telnerio.commons.domain.pojo.Widget;

public class VendasView extends SwingView
{
    public VendasView(Widget widget)
    {
        super(widget);
    }
}
