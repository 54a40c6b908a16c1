/*
 * Serves the product-family licence feature with two screens: family maintenance and a
 * product-list window. getPrograma chooses between them by feature id, and the inherited
 * getChamadaMenu wraps the result; no patches are added.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.FamiliaProdutoWW;
import br.telnerio.desktop.modulo.produto.ww.ListaProdutoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeFamiliaProdutoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        // Declared as Janela so that FamiliaProdutoWW and ListaProdutoWW can share one variable.
        Janela janelaPrincipal = null;
        // 1336 gives the family window and 1000090 gives the product list. Any other id leaves the
        // variable null, and that null is passed to getChamadaMenu.
        switch (idFuncionalidade) {
            case 1336:
                janelaPrincipal = new FamiliaProdutoWW();
                break;
            case 1000090:
                janelaPrincipal = new ListaProdutoWW();
                break;
        }

        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Adds nothing to patchModels, since this feature has no patches.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.FAMILIA_PRODUTO;
    }
}
