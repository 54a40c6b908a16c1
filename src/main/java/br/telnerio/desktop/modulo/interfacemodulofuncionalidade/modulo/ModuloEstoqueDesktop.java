/*
 * Maps the stock module's menu codes to windows and lists the stock patches. getPrograma creates
 * one Janela per known code and passes it to getChamadaMenu with no action. The windows include
 * screens such as adjustment reasons, stock adjustment and containers, and report views for
 * position, movement, ABC curve, turnover, barcodes, inventory, lot position and PEPS control.
 * carregarPatchs appends patches in a fixed order, in three forms: classes, action instances, and
 * one lambda. One patch is added only when the GRADE_PADRAO feature is active.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.modulo.estoque.patches.Patch0003;
import br.telnerio.commons.modulo.estoque.patches.VerificaProdutoComGradeExcluida;
import br.telnerio.desktop.modulo.custo.relatorio.RegistroControleEstoquePEPSView;
import br.telnerio.desktop.modulo.estoque.patches.ActionAcertarSaldoEstoqueNFENegada;
import br.telnerio.desktop.modulo.estoque.patches.ActionApagarMovimentoEstoqueComGrade;
import br.telnerio.desktop.modulo.estoque.patches.ActionVerificaMovimentoEstoqueComVariacao;
import br.telnerio.desktop.modulo.estoque.patches.CorrigirMovimentosEstoqueZerados;
import br.telnerio.desktop.modulo.estoque.patches.CorrigirOrdemVariacaoPadrao;
import br.telnerio.desktop.modulo.estoque.patches.JanelaEscolhaLocalEstoquePorFilial;
import br.telnerio.desktop.modulo.estoque.patches.Patch0001;
import br.telnerio.desktop.modulo.estoque.patches.Patch0002;
import br.telnerio.desktop.modulo.estoque.patches.PatchCorrigirValorTotalMovimentoEstoqueComLote;
import br.telnerio.desktop.modulo.estoque.relatorio.CodigoBarraRelatorioView;
import br.telnerio.desktop.modulo.estoque.relatorio.CurvaABCSaldoEstoqueView;
import br.telnerio.desktop.modulo.estoque.relatorio.MovimentacaoEstoqueView;
import br.telnerio.desktop.modulo.estoque.relatorio.PosicaoEstoqueView;
import br.telnerio.desktop.modulo.estoque.relatorio.RelatorioGiroEstoqueView;
import br.telnerio.desktop.modulo.estoque.relatorio.SaldoForaLimiteEstoqueView;
import br.telnerio.desktop.modulo.estoque.ww.AjusteEstoqueWW;
import br.telnerio.desktop.modulo.estoque.ww.MotivoAjusteEstoqueWW;
import br.telnerio.desktop.modulo.estoque.ww.VasilhameWW;
import br.telnerio.desktop.modulo.inventarioestoque.relatorio.InventarioEstoqueRelatorioView;
import br.telnerio.desktop.modulo.inventarioestoque.relatorio.PosicaoLoteRelatorioView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloEstoqueDesktop implements InterfaceModuloDesktop {

    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {

        // This stays null for any code not listed, and getChamadaMenu receives that null.
        Janela janela = null;

        switch (codigo) {
            case 23:
                janela = new MotivoAjusteEstoqueWW();
                break;
            case 303:
                janela = new PosicaoEstoqueView();
                break;
            case 307:
                // Codes 307 and 1488 both open AjusteEstoqueWW. The constructor flag (false here,
                // true for 1488) is the only difference between them.
                janela = new AjusteEstoqueWW(false);
                break;
            case 304:
                janela = new MovimentacaoEstoqueView();
                break;
            case 305:
                janela = new CurvaABCSaldoEstoqueView();
                break;
            case 308:
                janela = new SaldoForaLimiteEstoqueView();
                break;
            case 311:
                janela = new InventarioEstoqueRelatorioView();
                break;
            case 1344:
                janela = new PosicaoLoteRelatorioView();
                break;
            case 1488:
                janela = new AjusteEstoqueWW(true);
                break;
            case 319:
                janela = new RelatorioGiroEstoqueView();
                break;
            case 1408:
                janela = new CodigoBarraRelatorioView();
                break;
            case 1416:
                janela = new VasilhameWW();
                break;
            case 1834:
                janela = new RegistroControleEstoquePEPSView();
                break;
            default:
                break;
        }

        return getChamadaMenu(codigo, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchModel) {
        // Patches are appended after whatever the list already holds, in the order written. Most
        // are given as classes, the three Action entries as ready instances.
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), Patch0001.class));
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), Patch0002.class));
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), Patch0003.class));
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), VerificaProdutoComGradeExcluida.class));
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), new ActionVerificaMovimentoEstoqueComVariacao()));
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), new ActionApagarMovimentoEstoqueComGrade()));
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), new ActionAcertarSaldoEstoqueNFENegada()));
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), CorrigirMovimentosEstoqueZerados.class));
        // The lambda ignores its parameter and opens a new JanelaEscolhaLocalEstoquePorFilial
        // window. An empty ProdutoLicenca array is passed as the last argument.
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), parametro -> new JanelaEscolhaLocalEstoquePorFilial().setVisible(true), new ProdutoLicenca[0]));
        // The feature is checked each time carregarPatchs runs. With GRADE_PADRAO off, the list
        // gets one entry fewer and CorrigirOrdemVariacaoPadrao is not offered.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
            listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), CorrigirOrdemVariacaoPadrao.class));
        }
        // This patch is added after the conditional one, whatever the feature state.
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), PatchCorrigirValorTotalMovimentoEstoqueComLote.class));

    }

    @Override
    public Modulo getModulo() {
        // The caller uses this to tie the menu codes and patches above to the stock module.
        return Modulo.ESTOQUE;
    }
}
