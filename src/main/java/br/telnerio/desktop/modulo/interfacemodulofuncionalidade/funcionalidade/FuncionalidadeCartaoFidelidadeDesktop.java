/*
 * Resolves the loyalty-card menu entries, choosing among five windows by program code: a
 * configuration transaction (326), a code generation view (537), two statement windows (1000003
 * and 1380) and a redemption view (1426). A new window is built per call and passed with the code
 * to getChamadaMenu; unknown codes pass null. Patch loading does nothing and the feature is
 * CARTAO_FIDELIDADE.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.cadastros.relatorio.ExtratoCartaoFidelidadeView;
import br.telnerio.desktop.modulo.cadastros.relatorio.ResgateCartaoFidelidadeView;
import br.telnerio.desktop.modulo.entidade.ww.CartaoFidelidadeConfiguracaoTransacao;
import br.telnerio.desktop.modulo.entidade.ww.GerarCodigoCartaoFidelidadeView;
import br.telnerio.desktop.modulo.pdv.ww.ExtratoCartaoFidelidadeWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeCartaoFidelidadeDesktop implements InterfaceFuncionalidadeDesktop {

    /* (non-Javadoc)
     * @see br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop#getPrograma(int)
     */
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {

        // Declared as the base Janela so transaction, view and work-with windows can share one
        // variable.
        Janela janela = null;

        switch (codigoPrograma) {
            case 326:
                janela = new CartaoFidelidadeConfiguracaoTransacao();
                break;
            case 537:
                janela = new GerarCodigoCartaoFidelidadeView();
                break;
            // This code selects the statement window from the pdv package, while 1380 selects the
            // one from the relatorio package.
            case 1000003:

                janela = new ExtratoCartaoFidelidadeWW();
                break;
            case 1380:

                janela = new ExtratoCartaoFidelidadeView();
                break;
            case 1426:

                janela = new ResgateCartaoFidelidadeView();
                break;

            default:
                break;
        }

        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchModel) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.CARTAO_FIDELIDADE;
    }

}
