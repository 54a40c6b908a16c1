/*
 * Fills the sales widget. It reads two settings from the widget's configuration, the horizontal
 * grouping and the vertical measure, and passes them with the interval dates to
 * VendasDAO.buscarVendas.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.ConfiguracaoUtil;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.DadoHorizontalVendas;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.DadoVerticalVendas;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.VendasDAO;

import java.util.Map;

public class VendasControle extends Controle {
	
	public VendasControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		// The map is built once and reused for both lookups below, so both settings come from the
		// same attribute set.
		Map configuracoes = ConfiguracaoUtil.getConfiguracoes(
				widget.getTipo(), 
				widget.getAtributosEspecificos());
		// MES is supplied as the default for "Dado horizontal". The cast requires the value to be
		// a DadoHorizontalVendas.
		Object valor = getValorConfiguracao(configuracoes, "Dado horizontal", DadoHorizontalVendas.MES);
		DadoHorizontalVendas dadoHorizontal = (DadoHorizontalVendas) valor;
		// The same variable is reused for the second lookup, with QUANTIDADE as the default for
		// "Dado vertical". The cast requires a DadoVerticalVendas.
		valor = getValorConfiguracao(configuracoes, "Dado vertical", DadoVerticalVendas.QUANTIDADE);
		DadoVerticalVendas dadoVertical = (DadoVerticalVendas) valor;
		Intervalo intervalo = getIntervalo(widget);
		// The argument order is start date, end date, horizontal grouping, then vertical measure.
		return VendasDAO.buscarVendas(
				intervalo.dataInicial, intervalo.dataFinal, dadoHorizontal, dadoVertical);
	}
}
