/*
 * Fills the average-ticket widget. It reads which horizontal dimension to group by from the
 * widget's configuration, then asks VendasDAO for average tickets over the widget's interval.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.ConfiguracaoUtil;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.DadoHorizontalTicketMedio;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.VendasDAO;

public class TicketMedioControle extends Controle {
	
	public TicketMedioControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		// The "Dado horizontal" entry is looked up with DadoHorizontalTicketMedio.MES supplied as
		// the default.
		Object valor = getValorConfiguracao(ConfiguracaoUtil.getConfiguracoes(
					widget.getTipo(), 
					widget.getAtributosEspecificos()), "Dado horizontal", DadoHorizontalTicketMedio.MES);
		// The cast requires the configured value to be a DadoHorizontalTicketMedio; any other type
		// throws ClassCastException.
		DadoHorizontalTicketMedio dadoHorizontal = (DadoHorizontalTicketMedio) valor;
		Intervalo intervalo = getIntervalo(widget);
		// The chosen dimension is passed straight through, along with both interval dates.
		return VendasDAO.buscarTicketsMedio(
				intervalo.dataInicial, intervalo.dataFinal, dadoHorizontal);
	}
}
