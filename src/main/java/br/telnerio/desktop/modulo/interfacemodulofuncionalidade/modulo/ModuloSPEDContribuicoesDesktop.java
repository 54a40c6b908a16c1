/*
 * Maps the SPED contribuicoes module's functionality codes to the windows that handle them and
 * reports the module as SPED_CONTRIBUICOES. getPrograma constructs a new window for the matched
 * code and forwards it, with the code, to getChamadaMenu. An unmatched code forwards null. No
 * patches are registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.notafiscal.ww.AcaoJudicialWW;
import br.telnerio.desktop.modulo.notafiscal.ww.ProcessoReferenciadoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sped.BaseCalculoCreditoWW;
import br.telnerio.desktop.sped.ContribuicaoPrevidenciariaWW;
import br.telnerio.desktop.sped.ContribuicaoSocialApuradaWW;
import br.telnerio.desktop.sped.LancamentosGeraisWW;
import br.telnerio.desktop.sped.OperacaoGeradoraCreditoWW;
import br.telnerio.desktop.sped.ReceitaSemContribuicaoWW;
import br.telnerio.desktop.sped.TipoCreditoWW;
import br.telnerio.desktop.sped.TributacaoAnteriorProdutoWW;
import br.telnerio.desktop.sped.contribuicoes.AjusteTabelasSpedPisCofinsTransacao;
import br.telnerio.desktop.sped.contribuicoes.AnalisadorBaseSpedPisCofinsView;
import br.telnerio.desktop.sped.contribuicoes.GeracaoSpedPisCofinsView;
import br.telnerio.desktop.sped.contribuicoes.ParametroSpedPisCofinsTransacao;

import java.util.List;

public class ModuloSPEDContribuicoesDesktop implements InterfaceModuloDesktop {

    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
        Janela janela = null;
        // Codes are not grouped numerically: 61, 1105, 1108, 1109, 1125, 1126 and 1000013 sit
        // among the 130x codes, and matching depends only on the exact value.
        switch (funcionalidade) {
            case 1302:
                janela = new BaseCalculoCreditoWW();
                break;
            case 1303:
                janela = new ContribuicaoSocialApuradaWW();
                break;
            case 1304:
                janela = new ReceitaSemContribuicaoWW();
                break;
            case 1305:
                janela = new TipoCreditoWW();
                break;
            case 1306:
                janela = new ContribuicaoPrevidenciariaWW();
                break;
            case 1307:
                janela = new OperacaoGeradoraCreditoWW();
                break;
            case 1317:
                janela = new LancamentosGeraisWW();
                break;
            // The generation, analysis, parameter and table-adjustment windows come from the
            // sped.contribuicoes package. The registry windows for codes 1302 to 1317 come from
            // the sped package.
            case 1105:
                janela = new GeracaoSpedPisCofinsView();
                break;
            case 61:
                janela = new ParametroSpedPisCofinsTransacao();
                break;
            case 1108:
                janela = new AnalisadorBaseSpedPisCofinsView();
                break;
            case 1109:
                janela = new AjusteTabelasSpedPisCofinsTransacao();
                break;
            case 1125:
                // Codes 1125 and 1126 reuse windows from the notafiscal package rather than the
                // sped packages.
                janela = new AcaoJudicialWW();
                break;
            case 1126:
                janela = new ProcessoReferenciadoWW();
                break;
            case 1000013:
                janela = new TributacaoAnteriorProdutoWW();
                break;

        }

        // A code outside the cases above, for example 1308, reaches this line with janela still
        // null.
        return getChamadaMenu(funcionalidade, janela, null);
    }

    /**
     * Leaves the list untouched, so this module adds no patches.
     */
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    public Modulo getModulo() {
        return Modulo.SPED_CONTRIBUICOES;
    }
}
