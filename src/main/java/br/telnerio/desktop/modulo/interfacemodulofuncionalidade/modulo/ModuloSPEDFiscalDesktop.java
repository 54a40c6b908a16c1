/*
 * Maps the SPED fiscal module's functionality codes to their windows, reports the module as
 * SPED_FISCAL, and adds one patch to the shared patch list. getPrograma creates a fresh window for
 * the matched code and passes it, with the code, to getChamadaMenu, passing null when no case
 * matches. carregarPatchs appends to the list it receives, so each call adds one more entry.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.fiscal.RegimeEspecialWW;
import br.telnerio.desktop.modulo.notafiscal.relatorio.FundoCombatePobrezaRelatorioView;
import br.telnerio.desktop.modulo.notafiscal.ww.AjusteDocumentoFiscalWW;
import br.telnerio.desktop.modulo.notafiscal.ww.DeclaracaoExportacaoWW;
import br.telnerio.desktop.modulo.notafiscal.ww.InformacaoAdicionalApuracaoWW;
import br.telnerio.desktop.modulo.notafiscal.ww.TipoInformacaoAdicionalApuracaoWW;
import br.telnerio.desktop.modulo.produto.ww.FundoCombatePobrezaWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sped.AjusteApuracaoIcmsWW;
import br.telnerio.desktop.sped.CreditoEstimuloWW;
import br.telnerio.desktop.sped.IcmsRecolhidoDifalWW;
import br.telnerio.desktop.sped.ObservacaoLancamentoFiscalWW;
import br.telnerio.desktop.sped.ReceitaIcmsWW;
import br.telnerio.desktop.sped.SubApuracaoIcmsWW;
import br.telnerio.desktop.sped.fiscal.AjusteApuracaoImpostoWW;
import br.telnerio.desktop.sped.fiscal.ApuracaoImpostoWW;
import br.telnerio.desktop.sped.fiscal.GeracaoSpedFiscalDRCSTView;
import br.telnerio.desktop.sped.fiscal.GeracaoSpedFiscalView;
import br.telnerio.desktop.sped.fiscal.InventarioSpedWW;
import br.telnerio.desktop.sped.fiscal.LancamentoSpedWW;
import br.telnerio.desktop.sped.fiscal.ParametroSpedFiscalTransacao;
import br.telnerio.desktop.sped.patches.RecalculoObservacaoDocumentoFiscalCreditoEstimulo;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloSPEDFiscalDesktop implements InterfaceModuloDesktop {

    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
        Janela janela = null;
        switch (funcionalidade) {
            case 31:
                janela = new ParametroSpedFiscalTransacao();
                break;
            // Codes 98 and 100 both open LancamentoSpedWW and differ only in the boolean given to
            // its constructor: 98 passes true, 100 passes false. Swapping a flag changes which
            // variant that menu entry opens.
            case 98:
                janela = new LancamentoSpedWW(true);
                break;
            case 100:
                janela = new LancamentoSpedWW(false);
                break;
            case 1102:
                janela = new ApuracaoImpostoWW();
                break;
            case 1111:
                janela = new AjusteDocumentoFiscalWW();
                break;
            case 1112:
                janela = new CreditoEstimuloWW();
                break;
            case 1113:
                janela = new SubApuracaoIcmsWW();
                break;
            case 1114:
                janela = new InventarioSpedWW();
                break;
            // 1104 follows 1114 in the listing; case order does not affect which case is chosen.
            case 1104:
                janela = new GeracaoSpedFiscalView();
                break;
            case 1106:
                janela = new AjusteApuracaoImpostoWW();
                break;
            case 1119:
                janela = new TipoInformacaoAdicionalApuracaoWW();
                break;
            case 1120:
                janela = new InformacaoAdicionalApuracaoWW();
                break;
            case 1310:
                janela = new ObservacaoLancamentoFiscalWW();
                break;
            case 1122:
                // 1122 opens GeracaoSpedFiscalDRCSTView, a separate generation view from the one
                // used for 1104, from the same sped.fiscal package.
                janela = new GeracaoSpedFiscalDRCSTView();
                break;
            case 1127:
                janela = new DeclaracaoExportacaoWW();
                break;
            case 1128:
                janela = new RegimeEspecialWW();
                break;
            case 1424:
                janela = new AjusteApuracaoIcmsWW();
                break;
            case 1431:
                janela = new ReceitaIcmsWW();
                break;
            case 1432:
                janela = new IcmsRecolhidoDifalWW();
                break;
            case 1435:
                // 1435 and 1436 pair a FundoCombatePobreza window from the produto package with a
                // report view from the notafiscal package.
                janela = new FundoCombatePobrezaWW();
                break;
            case 1436:
                janela = new FundoCombatePobrezaRelatorioView();
                break;
        }

        return getChamadaMenu(funcionalidade, janela, null);
    }

    public void carregarPatchs(List<PatchModel> patchs) {
        // Unlike the product module's patches, this PatchModel is built with no ProdutoLicenca
        // arguments, only the string from XorStringDecoderA.decode and the action object.
        patchs.add(new PatchModel(XorStringDecoderA.decode(""), new RecalculoObservacaoDocumentoFiscalCreditoEstimulo()));
    }

    public Modulo getModulo() {
        return Modulo.SPED_FISCAL;
    }
}
