/*
 * Opens the third-party stock report view for the third-party-stock licence feature. The feature
 * id picks the view, which then goes through the inherited getChamadaMenu; no patches are
 * registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.estoque.relatorio.EstoqueTerceirosView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeEstoqueTerceirosDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        EstoqueTerceirosView janelaPrincipal = null;
        // Id 1353 is the only recognised case. Any other id leaves the view null, and that null is
        // passed to getChamadaMenu as it is.
        switch (idFuncionalidade) {
            case 1353: janelaPrincipal = new EstoqueTerceirosView();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Adds no entries to patchModels, since this feature has no patches.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.ESTOQUE_TERCEIROS;
    }
}
