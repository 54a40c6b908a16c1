/*
 * Fills the receivables widget through the same ContasPagarReceberDAO.buscarDados query as the
 * payables controller, with the RECEBER filter, the widget's interval bounds and the current
 * branch id.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.ContasPagarReceberDAO;

public class ContasReceberControle extends Controle {
	
	public ContasReceberControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		Intervalo intervalo = getIntervalo(widget);
		// This differs from ContasPagarControle only in the filter value. The branch id is taken
		// from Contexto at each fetch rather than stored.
		return ContasPagarReceberDAO.buscarDados(
				ContasPagarReceberDAO.FiltroTipo.RECEBER,
				intervalo.dataInicial, intervalo.dataFinal,
				Contexto.getInstance().getFilial().getId());
	}
}
