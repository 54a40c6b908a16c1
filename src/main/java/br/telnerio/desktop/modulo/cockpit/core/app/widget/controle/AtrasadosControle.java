/*
 * Supplies the overdue-accounts widget's rows by calling ContasPagarReceberDAO.buscarAtrasados
 * with the widget's interval start date.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.ContasPagarReceberDAO;

public class AtrasadosControle extends Controle {
	
	public AtrasadosControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		// Only dataInicial is passed: the interval's end date and the branch id are not used here.
		return ContasPagarReceberDAO.buscarAtrasados(getIntervalo(widget)
				.dataInicial);
	}
}
