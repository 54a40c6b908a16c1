/*
 * Supplies the delinquency widget's rows from ContasPagarReceberDAO.buscarInadimplencias.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.ContasPagarReceberDAO;

public class InadimplenciaControle extends Controle {
	
	public InadimplenciaControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		// Only the interval start date and the Contexto branch id are passed; the interval's end
		// date is not used.
		return ContasPagarReceberDAO.buscarInadimplencias(getIntervalo(widget).dataInicial, 
				Contexto.getInstance().getFilial().getId());
	}
}
