/*
 * Maps the financial menu's numeric program ids to newly built windows, and declares this module's
 * data patches and its module identity through the InterfaceModuloDesktop contract. getPrograma
 * runs one switch on the id, creates one new Janela per call when a case matches, and hands the id
 * and that window to getChamadaMenu. An id with no case reaches getChamadaMenu with a null window.
 * carregarPatchs appends four PatchModel entries to a list the caller owns, and getModulo reports
 * Modulo.FINANCEIRO. No state is kept between calls, so the three methods can be called in any
 * order.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.c3po.ecommerce.patches.CorrigirTransacaoFinanceiraSemPedido;
import br.telnerio.desktop.impressao.ModeloImpressaoWW;
import br.telnerio.desktop.modulo.cadastros.ww.PlanoContaOperacaoTransacao;
import br.telnerio.desktop.modulo.financeiro.patches.ActionCorrigeContaCorrenteLancamentoSemFilial;
import br.telnerio.desktop.modulo.financeiro.patches.ActionVerificaDocumentoFinanceiro;
import br.telnerio.desktop.modulo.financeiro.patches.CalculaValorPagoRecebidoFinanceiro;
import br.telnerio.desktop.modulo.financeiro.relatorio.DemonstrativoInadimplenciaReceberView;
import br.telnerio.desktop.modulo.financeiro.relatorio.DocumentosEndossadosView;
import br.telnerio.desktop.modulo.financeiro.relatorio.ExtratoCaixaContaCorrenteView;
import br.telnerio.desktop.modulo.financeiro.relatorio.ExtratoPrePagoView;
import br.telnerio.desktop.modulo.financeiro.relatorio.FechamentoFaturamentoView2;
import br.telnerio.desktop.modulo.financeiro.relatorio.FechamentoPdvRelatorioView;
import br.telnerio.desktop.modulo.financeiro.relatorio.FitaCaixaView;
import br.telnerio.desktop.modulo.financeiro.relatorio.FluxoDeCaixaView;
import br.telnerio.desktop.modulo.financeiro.relatorio.PagamentoPorPeriodoView;
import br.telnerio.desktop.modulo.financeiro.relatorio.PosicaoChequesReceberRelatorio;
import br.telnerio.desktop.modulo.financeiro.relatorio.PosicaoContasPagarRelatorio;
import br.telnerio.desktop.modulo.financeiro.relatorio.PosicaoContasReceberRelatorio;
import br.telnerio.desktop.modulo.financeiro.relatorio.PrevisaoPagamentoView;
import br.telnerio.desktop.modulo.financeiro.relatorio.PrevisaoRecebimentoView;
import br.telnerio.desktop.modulo.financeiro.relatorio.RecebimentoPorPeriodoView;
import br.telnerio.desktop.modulo.financeiro.relatorio.RelatorioOperacaoSPCView;
import br.telnerio.desktop.modulo.financeiro.relatorio.RelatorioPosicaoDiariaView;
import br.telnerio.desktop.modulo.financeiro.relatorio.RelatorioRapidoPagarReceberView;
import br.telnerio.desktop.modulo.financeiro.relatorio.RelatorioSituacaoClienteIrregularView;
import br.telnerio.desktop.modulo.financeiro.ww.BancoWW;
import br.telnerio.desktop.modulo.financeiro.ww.ConciliacaoRecebimentoTransacao;
import br.telnerio.desktop.modulo.financeiro.ww.ContaCorrenteLancamentoWW;
import br.telnerio.desktop.modulo.financeiro.ww.ContaCorrenteLancamentoWW2;
import br.telnerio.desktop.modulo.financeiro.ww.ContaCorrenteWW;
import br.telnerio.desktop.modulo.financeiro.ww.DdaWW;
import br.telnerio.desktop.modulo.financeiro.ww.FeriadoWW;
import br.telnerio.desktop.modulo.financeiro.ww.FinanceiroWW;
import br.telnerio.desktop.modulo.financeiro.ww.MotivoBaixaFinanceiroWW;
import br.telnerio.desktop.modulo.financeiro.ww.TipoCobrancaWW;
import br.telnerio.desktop.modulo.financeiro.ww.TipoDocumentoFinanceiroWW;
import br.telnerio.desktop.modulo.integracao.ww.conciliacaorecebimento.ConfiguracaoConciliadoraRecebimentoTransacao;
import br.telnerio.desktop.modulo.pdv.relatorio.RelatorioControleSupervisorPdvView;
import br.telnerio.desktop.modulo.pdv.relatorio.VendasPorAdmCartaoView;
import br.telnerio.desktop.modulo.pdv.ww.AdministradoraCartaoJanela;
import br.telnerio.desktop.modulo.pdv.ww.fechamento.FechamentoPdvWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.StringDecoder;

/**
 * Holds no fields, and every window it returns is built inside getPrograma, so two calls with the
 * same id give two distinct instances.
 */
public class ModuloFinanceiroDesktop implements InterfaceModuloDesktop {

    /**
     * The cases are not in numeric order, so search the whole switch before adding an id. Java
     * rejects a repeated case label at compile time, but reusing the same window class under a
     * second id is allowed and raises no error.
     */
    @Override
    public ChamadaMenu getPrograma(int idPrograma) throws UnicoMensagemUsuarioException {
        // Stays null when no case matches. There is no default branch, so an unknown id is not
        // rejected here but passed on as a null window.
        Janela view = null;

        switch (idPrograma) {

            // Cases 37, 117, 145 and 1437 open classes from the pdv packages, so this switch also
            // serves some point-of-sale windows.
            case 37:
                view = new AdministradoraCartaoJanela();
                break;
            case 49:
                view = new TipoCobrancaWW();
                break;
            case 404:
                view = new ContaCorrenteWW();
                break;
            case 405:
                view = new ContaCorrenteLancamentoWW();
                break;
            case 406:
                view = new PrevisaoRecebimentoView();
                break;
            case 408:
                view = new PrevisaoPagamentoView();
                break;
            case 412:
                view = new FluxoDeCaixaView();
                break;
            case 407:
                view = new DemonstrativoInadimplenciaReceberView();
                break;
            case 74:
                view = new BancoWW();
                break;
            case 59:
                view = new FeriadoWW();
                break;
            // Ids 402 and 403 share FinanceiroWW and differ only in the TipoFinanceiro passed in,
            // RECEBER for 402 and PAGAR for 403. Ids 410 and 411 repeat the same pairing for
            // RelatorioRapidoPagarReceberView.
            case 402:
                view = new FinanceiroWW(TipoFinanceiro.RECEBER);
                break;
            case 403:
                view = new FinanceiroWW(TipoFinanceiro.PAGAR);
                break;
            case 410:
                view = new RelatorioRapidoPagarReceberView(TipoFinanceiro.RECEBER);
                break;
            case 411:
                view = new RelatorioRapidoPagarReceberView(TipoFinanceiro.PAGAR);
                break;
            case 413:
                view = new PosicaoContasReceberRelatorio();
                break;
            case 414:
                view = new PosicaoContasPagarRelatorio();
                break;
            case 24:
                view = new TipoDocumentoFinanceiroWW();
                break;
            case 424:
                view = new ExtratoCaixaContaCorrenteView();
                break;
            case 117:
                view = new VendasPorAdmCartaoView();
                break;
            case 417:
                view = new FechamentoPdvRelatorioView();
                break;
            case 1437:
                view = new FechamentoPdvWW();
                break;
            case 432:
                view = new PosicaoChequesReceberRelatorio();
                break;
            case 430:
                view = new DocumentosEndossadosView();
                break;
            case 443:
                view = new FitaCaixaView();
                break;
            case 438:
                view = new ExtratoPrePagoView();
                break;
            case 435:
                view = new RecebimentoPorPeriodoView();
                break;
            case 442:
                view = new PagamentoPorPeriodoView();
                break;
            case 145:
                view = new RelatorioControleSupervisorPdvView();
                break;
            case 84:
                view = new MotivoBaixaFinanceiroWW();
                break;
            case 1442:
                view = new RelatorioPosicaoDiariaView();
                break;
            case 1440:
                view = new RelatorioSituacaoClienteIrregularView();
                break;
            case 1439:
                view = new RelatorioOperacaoSPCView();
                break;
            // Ids 1429 and 33 both open ModeloImpressaoWW, one with TipoModelo.RECIBO_PAGAMENTO
            // and the other with TipoModelo.DUPLICATA.
            case 1429:
                view = new ModeloImpressaoWW(TipoModelo.RECIBO_PAGAMENTO);
                break;
            case 1131:
                view = new ConciliacaoRecebimentoTransacao();
                break;
            case 1130:
                view = new ConfiguracaoConciliadoraRecebimentoTransacao();
                break;
            case 436:
                view = new DdaWW();
                break;
            case 33:
                view = new ModeloImpressaoWW(TipoModelo.DUPLICATA);
                break;
            // Id 405 builds ContaCorrenteLancamentoWW with no arguments, while 433 uses its
            // two-argument form with a decoded string and true. Id 434 switches to the separate
            // class ContaCorrenteLancamentoWW2 with false, so editing one of these three cases
            // does not change the other two.
            case 433:
                view = new ContaCorrenteLancamentoWW(StringDecoder.decode(""), true);
                break;
            case 434:
                view = new ContaCorrenteLancamentoWW2(StringDecoder.decode(""), false);
                break;
            case 1000089:
                view = new PlanoContaOperacaoTransacao();
                break;
            // Id 9000033 lies outside the 9000001 to 9000026 range that ModuloTelnerioDesktop
            // switches on.
            case 9000033:
        		view = new FechamentoFaturamentoView2(); 
        		break;
        }

        // The id is passed along with the window and null as the third argument. When no case
        // matched, the window argument is null as well.
        return getChamadaMenu(idPrograma, view, null);
    }

    /**
     * Appends to the caller's list and never clears or reads it, so entries already present stay
     * ahead of these four. Calling it twice on the same list adds the four entries twice.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
        // The first and third entries register a patch by its Class, and the second and fourth by
        // a newly built instance. Only the second also passes ProdutoLicenca.GNIO. Each entry's
        // first argument is a string returned by StringDecoder.decode.
        patchs.add(new PatchModel(StringDecoder.decode(""), CalculaValorPagoRecebidoFinanceiro.class));
        patchs.add(new PatchModel(StringDecoder.decode(""), new ActionVerificaDocumentoFinanceiro(), ProdutoLicenca.GNIO));
        patchs.add(new PatchModel(StringDecoder.decode(""), CorrigirTransacaoFinanceiraSemPedido.class));
        patchs.add(new PatchModel(StringDecoder.decode(""), new ActionCorrigeContaCorrenteLancamentoSemFilial()));
    }

    /**
     * Returns the same constant on every call.
     */
    @Override
    public Modulo getModulo() {
        return Modulo.FINANCEIRO;
    }

}
