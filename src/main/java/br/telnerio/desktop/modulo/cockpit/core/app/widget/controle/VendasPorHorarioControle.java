/*
 * Fills the sales-by-hour widget by calling VendasDAO.buscarVendasPorHorario with the widget's
 * interval dates.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.VendasDAO;

public class VendasPorHorarioControle extends Controle {
	
	public VendasPorHorarioControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		Intervalo intervalo = getIntervalo(widget);		
		// No configuration or branch id is read here; the query depends only on the two interval
		// dates.
		return VendasDAO.buscarVendasPorHorario(
				intervalo.dataInicial, intervalo.dataFinal);
	}

}
