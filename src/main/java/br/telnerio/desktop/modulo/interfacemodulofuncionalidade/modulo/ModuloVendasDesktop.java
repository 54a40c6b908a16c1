/*
 * Maps the sales module's menu codes to windows from the vendas.ww package and report views from
 * vendas.relatorio, building a new instance for the matched code on each call. The chosen window,
 * or null when no case matches, goes with the code to getChamadaMenu, whose ChamadaMenu is
 * returned. The class holds no fields, so calls are independent. It adds no patches and reports
 * Modulo.VENDAS.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.vendas.relatorio.AnaliseVendasView;
import br.telnerio.desktop.modulo.vendas.relatorio.CarteiraPedidosView;
import br.telnerio.desktop.modulo.vendas.relatorio.ClientesSemVendaView;
import br.telnerio.desktop.modulo.vendas.relatorio.CurvaABCProdutosView;
import br.telnerio.desktop.modulo.vendas.relatorio.CurvaABCServicosView;
import br.telnerio.desktop.modulo.vendas.relatorio.CurvaABCView;
import br.telnerio.desktop.modulo.vendas.relatorio.FlexNoPeriodoView;
import br.telnerio.desktop.modulo.vendas.relatorio.PagamentoEletronicoNaoInformadoView;
import br.telnerio.desktop.modulo.vendas.relatorio.ProdutosSemVendaView;
import br.telnerio.desktop.modulo.vendas.relatorio.RankingVendasLucratividadeView;
import br.telnerio.desktop.modulo.vendas.relatorio.RelatorioEvolucaoVendasView;
import br.telnerio.desktop.modulo.vendas.relatorio.RelatorioVendasPorIntervaloDiasView;
import br.telnerio.desktop.modulo.vendas.relatorio.TicketMedioView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasAVistaPrazoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasECFHoraView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasECFPorTributacaoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorClienteProdutoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorClienteView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorCondicaoPagamentoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorECFCanceladasView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorECFView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorFilialView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorLotesView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorNotaFiscalView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorTurnoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorVendedorView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasProdutoPeriodoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasProdutoPorVariacaoView;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasServicoPeriodoView;
import br.telnerio.desktop.modulo.vendas.ww.CondicaoPagamentoWW;
import br.telnerio.desktop.modulo.vendas.ww.CotacaoMoedaWW;
import br.telnerio.desktop.modulo.vendas.ww.HorarioAtendimentoTransacao;
import br.telnerio.desktop.modulo.vendas.ww.MotivoDescontoWW;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloVendasDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(final int codigo) throws UnicoMensagemUsuarioException {
		// Initialised to null, so a code with no case, such as 0, passes through the switch
		// untouched and reaches getChamadaMenu as a null window.
		Janela janela = null;

		// The cases are not in numeric order, and their order has no effect: every case ends in
		// break, and Java rejects duplicate labels, so each code selects at most one window. Keep
		// the break when adding a code. Without the break at 468, code 12 would create a
		// CondicaoPagamentoWW, fall into case 51 and return a MotivoDescontoWW instead.
		switch (codigo) {

			// Codes 12, 51, 10, 34 and 1378 open classes from vendas.ww. All other codes open
			// report views from vendas.relatorio.
			case 12:
				janela = new CondicaoPagamentoWW();
				break;

			case 51:
				janela = new MotivoDescontoWW();
				break;

			case 10:
				janela = new PromocaoWW();
				break;

			case 34:
				janela = new CotacaoMoedaWW();
				break;

			// Each assignment runs the window's constructor at the moment the menu asks for the
			// code. Any work those constructors do therefore happens on every request, not just
			// the first.
			case 1345:
				janela = new VendasPorLotesView();
				break;

			case 125:
				janela = new VendasECFPorTributacaoView();
				break;

			case 116:
				janela = new VendasPorECFView();
				break;

			case 131:
				janela = new VendasPorECFCanceladasView();
				break;

			case 127:
				janela = new VendasECFHoraView();
				break;

			case 1330:
				janela = new VendasProdutoPorVariacaoView();
				break;

			case 123:
				janela = new CarteiraPedidosView();
				break;

			case 109:
				janela = new VendasPorVendedorView();
				break;

			case 118:
				janela = new VendasPorCondicaoPagamentoView();
				break;

			case 132:
				janela = new VendasPorClienteProdutoView();
				break;

			case 122:
				janela = new VendasPorClienteView();
				break;

			case 124:
				janela = new ClientesSemVendaView();
				break;

			case 120:
				janela = new VendasPorNotaFiscalView();
				break;

			case 133:
				janela = new VendasPorTurnoView();
				break;

			case 119:
				janela = new VendasAVistaPrazoView();
				break;

			case 128:
				janela = new AnaliseVendasView();
				break;

			case 143:
				janela = new VendasPorFilialView();
				break;

			case 212:
				janela = new CurvaABCProdutosView();
				break;

			case 141:
				janela = new VendasServicoPeriodoView();
				break;

			case 207:
				janela = new CurvaABCView();
				break;

			case 223:
				janela = new CurvaABCServicosView();
				break;

			case 115:
				janela = new VendasProdutoPeriodoView();
				break;

			case 1346:
				janela = new TicketMedioView();
				break;

			case 114:
				janela = new ProdutosSemVendaView();
				break;

			case 113:
				janela = new RankingVendasLucratividadeView();
				break;

			case 1477:
				janela = new FlexNoPeriodoView();
				break;

			case 1364:
				janela = new RelatorioVendasPorIntervaloDiasView();
				break;

			// The one transaction class in this module. Unlike the Evlarix integration
			// transactions, it is built without a filial id and does not read Contexto here.
			case 1378:
				janela = new HorarioAtendimentoTransacao();
				break;

			case 1485:
				janela = new PagamentoEletronicoNaoInformadoView();
				break;

			case 1365:
				janela = new RelatorioEvolucaoVendasView();
				break;
				
		}

		// Always called, whether or not a case matched, with a null third argument for every code
		// in this module.
		return getChamadaMenu(codigo, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patches) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.VENDAS;
	}

}
