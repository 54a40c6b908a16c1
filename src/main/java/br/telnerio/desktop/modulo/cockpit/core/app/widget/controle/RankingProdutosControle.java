/*
 * Fills the product-ranking widget. It reads the ranking size from the widget's configuration and
 * queries VendasDAO for the best-selling products within the widget's interval.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.data.Intervalo;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.config.ConfiguracaoUtil;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.dao.VendasDAO;

public class RankingProdutosControle extends Controle {
	
	public RankingProdutosControle(Widget widget, IWidgetView view) {
		super(widget, view);
	}

	@Override
	protected Object[][] buscarDados() {
		// The configuration map is built from the widget's tipo and its atributosEspecificos. The
		// "Tamanho do ranking" entry is looked up with 10 supplied as the default.
		Object valor = getValorConfiguracao(ConfiguracaoUtil.getConfiguracoes(
				widget.getTipo(), 
				widget.getAtributosEspecificos()), "Tamanho do ranking", 10);
		// The cast requires the returned value to be an Integer. Any other type throws
		// ClassCastException, and a null throws NullPointerException at intValue.
		int tamanhoRanking = ((Integer) valor).intValue();
		Intervalo intervalo = getIntervalo(widget);		
		return VendasDAO.buscarProdutosMaisVendidos(
				tamanhoRanking, intervalo.dataInicial, intervalo.dataFinal);
	}
}
