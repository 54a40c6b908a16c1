/*
 * Fills the payables widget by calling ContasPagarReceberDAO.buscarDados with the PAGAR filter,
 * both bounds of the widget's interval and the branch id held by the Contexto singleton.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.ContasPagarReceberDAO;

public class ContasPagarControle extends Controle {

	public ContasPagarControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		// The interval is fetched once, so both dates come from the same Intervalo.
		Intervalo intervalo = getIntervalo(widget);
		return ContasPagarReceberDAO.buscarDados(
				ContasPagarReceberDAO.FiltroTipo.PAGAR,
				intervalo.dataInicial, intervalo.dataFinal,
				Contexto.getInstance().getFilial().getId());
	}
}
