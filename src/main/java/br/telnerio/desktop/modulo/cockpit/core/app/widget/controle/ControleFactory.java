/*
 * Builds the controller for a widget from its tipo, pairing it with a view. There are two entry
 * points: one gives every controller a WidgetRestView, and the other gives it a Swing view. Both
 * switches map the same nine tipos to the same controller classes, so a new widget type has to be
 * added to both.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.controle;

import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.WidgetRestView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.ContasPagarReceberView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.FluxoCaixaView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.RankingProdutosView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.VendasPorHorarioView;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.VendasView;

public class ControleFactory {
	
	private ControleFactory() { }
	
	/**
	 * Each case wraps the widget in a new WidgetRestView. A tipo with no case leaves controle
	 * null, so callers get null back. A null tipo makes the enum switch throw
	 * NullPointerException.
	 */
	public static Controle construirControleViewTabela(Widget widget){
		Controle controle = null;
		
		switch (widget.getTipo()) {
		case VENDAS_POR_HORARIO:
			controle = new VendasPorHorarioControle(widget, new WidgetRestView(widget));
			break;
		case CONTAS_PAGAR:
			controle = new ContasPagarControle(widget, new WidgetRestView(widget));
			break;
		case FLUXO_CAIXA:
			controle = new FluxoCaixaControle(widget, new WidgetRestView(widget));
			break;
		case CONTAS_RECEBER:
			controle = new ContasReceberControle(widget, new WidgetRestView(widget));
			break;	
		case RANKING_PRODUTOS:
			controle = new RankingProdutosControle(widget, new WidgetRestView(widget));
			break;
		case VENDAS:
			controle = new VendasControle(widget, new WidgetRestView(widget));
			break;
		case TICKET_MEDIO:
			controle = new TicketMedioControle(widget, new WidgetRestView(widget));
			break;
		case INADIMPLENCIA:
			controle = new InadimplenciaControle(widget, new WidgetRestView(widget));
			break;
		case ATRASADOS:
			controle = new AtrasadosControle(widget, new WidgetRestView(widget));
			break;
		}
		return controle;
	}
	
	/**
	 * Several Swing views are shared between types. CONTAS_PAGAR, CONTAS_RECEBER, INADIMPLENCIA
	 * and ATRASADOS all use ContasPagarReceberView, and TICKET_MEDIO reuses VendasView. As in the
	 * method above, an unlisted tipo returns null.
	 */
	public static Controle construirControleViewDekstop(Widget widget){
		Controle controle = null;
		
		switch(widget.getTipo()){
		case VENDAS_POR_HORARIO:
			controle = new VendasPorHorarioControle(widget, new VendasPorHorarioView(widget));
			break;
		case CONTAS_PAGAR:
			controle = new ContasPagarControle(widget, new ContasPagarReceberView(widget));
			break;
		case FLUXO_CAIXA:
			controle = new FluxoCaixaControle(widget, new FluxoCaixaView(widget));
			break;
		case CONTAS_RECEBER:
			controle = new ContasReceberControle(widget, new ContasPagarReceberView(widget));
			break;	
		case RANKING_PRODUTOS:
			controle = new RankingProdutosControle(widget, new RankingProdutosView(widget));
			break;
		case VENDAS:
			controle = new VendasControle(widget, new VendasView(widget));
			break;
		case TICKET_MEDIO:
			controle = new TicketMedioControle(widget, new VendasView(widget));
			break;
		case INADIMPLENCIA:
			controle = new InadimplenciaControle(widget, new ContasPagarReceberView(widget));
			break;
		case ATRASADOS:
			controle = new AtrasadosControle(widget, new ContasPagarReceberView(widget));
			break;
		}
		return controle;
	}
}
