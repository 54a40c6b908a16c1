/*
 * Maps numeric menu codes to the EVLARIX module's windows and reports. getPrograma builds a new
 * window for a recognised code and passes it, with the code, to getChamadaMenu from
 * InterfaceModuloDesktop, whose ChamadaMenu is returned. A code with no case reaches that call
 * with a null window. The class keeps no state between calls, adds no patches and reports
 * Modulo.EVLARIX as its module.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoObservacao;
import br.telnerio.desktop.modulo.cadastros.ww.CombinacaoWW;
import br.telnerio.desktop.modulo.gourmetselfcheckout.ww.GrupoGourmetSelfCheckoutWW;
import br.telnerio.desktop.modulo.integracao.ww.ParametrosIntegracaoAbrahaoTransacao;
import br.telnerio.desktop.modulo.integracao.ww.ParametrosIntegracaoAnotaAITransacao;
import br.telnerio.desktop.modulo.integracao.ww.ParametrosIntegracaoGoomerTransacao;
import br.telnerio.desktop.modulo.integracao.ww.ParametrosIntegracaoIfoodTransacao;
import br.telnerio.desktop.modulo.preco.ww.ReajustePreco;
import br.telnerio.desktop.modulo.producao.ww.ProducaoViewFactory;
import br.telnerio.desktop.modulo.producao.ww.RegistroProducaoWW;
import br.telnerio.desktop.modulo.produto.ww.GrupoProdutoEvlarixWW;
import br.telnerio.desktop.modulo.produto.ww.ObservacaoWW;
import br.telnerio.desktop.modulo.evlarix.relatorio.AnaliseMovimentoPDVGourmetView;
import br.telnerio.desktop.modulo.evlarix.relatorio.MotivosCancelamentoEvlarixRelatorioView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioCombinacoesView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioControleSupervisorGourmetView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioCouvertArtisticoView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioEntregasFinalizadasView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioEntregasRetornadasView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioRankingCaptacaoView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioRankingVendasPorRuaView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioRepiqueView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioReservasGourmetView;
import br.telnerio.desktop.modulo.evlarix.relatorio.RelatorioTaxaServicoView;
import br.telnerio.desktop.modulo.evlarix.relatorio.VendasGourmetView;
import br.telnerio.desktop.modulo.evlarix.ww.CaptacaoWW;
import br.telnerio.desktop.modulo.evlarix.ww.DisponibilidadeVendaWW;
import br.telnerio.desktop.modulo.evlarix.ww.LancamentoAutomaticoWW;
import br.telnerio.desktop.modulo.evlarix.ww.ParametrosCatracaTransacao;
import br.telnerio.desktop.modulo.evlarix.ww.PontoImpressaoFolhaWW;
import br.telnerio.desktop.modulo.evlarix.ww.PontoImpressaoRaizWW;
import br.telnerio.desktop.modulo.evlarix.ww.TaxaEntregaWW;
import br.telnerio.desktop.modulo.evlarix.ww.TipoImpressaoUCFWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloEvlarixDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(final int codigo) throws UnicoMensagemUsuarioException {
		// Starts null so that a code with no case below, such as 1, reaches getChamadaMenu as a
		// null window.
		Janela janela = null;

		// The order of the cases has no effect: each case ends in break and Java rejects duplicate
		// labels, so one code selects at most one window. Keep the break on any new case. Without
		// the break at 57, code 1315 would build a PontoImpressaoRaizWW, fall into case 70 and
		// return a PontoImpressaoFolhaWW instead.
		switch (codigo) {

			case 1315:
				janela = new PontoImpressaoRaizWW();
				break;

			case 70:
				janela = new PontoImpressaoFolhaWW();
				break;

			case 1473:
				// Reads the active filial id from the Contexto singleton when the window is built,
				// so the transaction is tied to the filial that is current when the menu is
				// opened. getFilial() is dereferenced directly, so a filial must already be set in
				// the context.
				janela = new ParametrosCatracaTransacao(Contexto.getInstance().getFilial().getId());
				break;

			case 802:
				// Comes from ProducaoViewFactory rather than a constructor, so that factory
				// decides the concrete window for this code.
				janela = ProducaoViewFactory.getFichaTecnicaWW();
				break;

			case 919:
				janela = new TipoImpressaoUCFWW();
				break;

			case 544:
				janela = new CaptacaoWW();
				break;

			case 542:
				janela = new RelatorioCombinacoesView();
				break;

			case 543:
				janela = new TaxaEntregaWW();
				break;

			case 545:
				janela = new RelatorioEntregasRetornadasView();
				break;

			case 546:
				janela = new RelatorioCouvertArtisticoView();
				break;

			case 547:
				janela = new RelatorioTaxaServicoView();
				break;

			case 548:
				janela = new RelatorioRankingVendasPorRuaView();
				break;

			case 549:
				janela = new RelatorioRankingCaptacaoView();
				break;

			case 550:
				janela = new VendasGourmetView();
				break;

			case 553:
				janela = new RelatorioControleSupervisorGourmetView();
				break;

			case 1407:
				janela = new RelatorioRepiqueView();
				break;

			case 10009:
				janela = new AnaliseMovimentoPDVGourmetView();
				break;

			case 1300:
				// ObservacaoWW is built with the type fixed to TipoObservacao.GOURMET, so this
				// code always opens it with that type.
				janela = new ObservacaoWW(TipoObservacao.GOURMET);
				break;

			case 1515:
				janela = new DisponibilidadeVendaWW();
				break;

			case 804:
				janela = new RegistroProducaoWW();
				break;

			case 1487:
				janela = new GrupoGourmetSelfCheckoutWW();
				break;

			// Codes 1481, 1482, 1483 and 1124 build their transactions the same way as 1473. Each
			// takes the active filial id at construction, so each needs a filial set in the
			// context.
			case 1481:
				janela = new ParametrosIntegracaoGoomerTransacao(Contexto.getInstance().getFilial().getId());
				break;

			case 1482:
				janela = new ParametrosIntegracaoAnotaAITransacao(Contexto.getInstance().getFilial().getId());
				break;

			case 1483:
				janela = new ParametrosIntegracaoAbrahaoTransacao(Contexto.getInstance().getFilial().getId());
				break;

			case 1000040:
				janela = new GrupoProdutoEvlarixWW();
				break;

			case 1000030:
				janela = new LancamentoAutomaticoWW();
				break;

			case 1354:
				janela = new CombinacaoWW();
				break;
			
			case 1124:
				janela = new ParametrosIntegracaoIfoodTransacao(Contexto.getInstance().getFilial().getId());
				break;

			case 1390:
				janela = new RelatorioReservasGourmetView();
				break;

			case 1403:
				janela = new MotivosCancelamentoEvlarixRelatorioView();
				break;				
				
			case 1000043:
				janela = new RelatorioEntregasFinalizadasView();
				break;

			case 1000042:
				// The constructor argument is fixed to true, and no other code here opens
				// ReajustePreco.
				janela = new ReajustePreco(true);
				break;

		}

		// Every code ends here, whether or not a case matched. The code goes through unchanged,
		// together with the chosen window or null and a null third argument.
		return getChamadaMenu(codigo, janela, null);
	}

	@Override
	public void carregarPatchs(final List<PatchModel> patches) {
	}

	@Override
	public Modulo getModulo() {
		return Modulo.EVLARIX;
	}

}
