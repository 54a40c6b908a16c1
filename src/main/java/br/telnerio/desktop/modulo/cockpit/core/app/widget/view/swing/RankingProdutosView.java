/*
 * A Swing view that passes its widget to SwingView and adds nothing else.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing;

import br.telnerio.commons.domain.pojo.Widget;

public class RankingProdutosView extends SwingView
{
    public RankingProdutosView(Widget widget)
    {
        super(widget);
    }
}
