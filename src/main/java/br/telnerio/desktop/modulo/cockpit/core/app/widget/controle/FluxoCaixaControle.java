/*
 * Fills the cash-flow widget by calling FluxoCaixaDAO.buscarDados with the start and end dates of
 * the widget's interval.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.FluxoCaixaDAO;

public class FluxoCaixaControle extends Controle {
	
	public FluxoCaixaControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		Intervalo intervalo = getIntervalo(widget);
		// No branch id or filter is passed, unlike the payables and receivables queries.
		return FluxoCaixaDAO.buscarDados(
				intervalo.dataInicial, intervalo.dataFinal);
	}
}
