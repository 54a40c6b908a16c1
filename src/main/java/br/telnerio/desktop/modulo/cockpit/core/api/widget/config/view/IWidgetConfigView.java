/*
 * The contract for a widget configuration editor: it loads a widget, then returns that widget as
 * edited.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.config.view;

import br.telnerio.commons.domain.pojo.Widget;

public interface IWidgetConfigView {
	public void carregarWidget(Widget widget);
	public Widget getWidgetModificado();
}
