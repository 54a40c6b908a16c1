/*
 * Opens the delivery-group window for the delivery-receipt licence feature. getPrograma turns a
 * numeric feature id into a menu call through the inherited getChamadaMenu, and carregarPatchs
 * registers no patches.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.GrupoEntregaWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeComprovanteEntregaDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        GrupoEntregaWW janelaPrincipal = null;
        // Only id 1000082 creates a window. Any other id leaves janelaPrincipal null, and that
        // null is passed to getChamadaMenu as it is.
        switch (idFuncionalidade) {
            case 1000082:
                janelaPrincipal = new GrupoEntregaWW();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Leaves the given list as it is, so this feature adds no patch entries.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchs) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.COMPROVANTE_ENTREGA;
    }
}
