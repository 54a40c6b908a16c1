/*
 * Serves the configurable income-statement licence feature with two screens: DRE group maintenance
 * and the DREView2 report. The feature id chooses the screen, and the inherited getChamadaMenu
 * turns it into a menu call; no patches are registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.financeiro.relatorio.dre.DREView2;
import br.telnerio.desktop.modulo.financeiro.ww.GrupoDREWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeDREConfiguravelDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        // Typed as Janela so that both GrupoDREWW and DREView2 fit the same variable.
        Janela janelaPrincipal = null;
        // 445 opens group maintenance and 1474 opens the report. With any other id, null is handed
        // to getChamadaMenu.
        switch (idFuncionalidade) {
            case 445: janelaPrincipal = new GrupoDREWW();
                break;
            case 1474: janelaPrincipal = new DREView2();
                break;
        }
        return getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Leaves the list unchanged, since this feature has no patch entries.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.DRE_CONFIGURAVEL;
    }
}
