/*
 * Opens the promotional-coupon window for the promotional-coupon licence feature. The requested id
 * picks the window, which goes through the inherited getChamadaMenu to become the menu call; no
 * patches are added.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.pdv.ww.CupomPromocionalWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeCupomPromocionalDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        CupomPromocionalWW janelaPrincipal = null;
        // Id 1000083 is the single mapped case. Any other id keeps janelaPrincipal null, and it is
        // forwarded to getChamadaMenu as it is.
        switch (idFuncionalidade) {
            case 1000083:
                janelaPrincipal = new CupomPromocionalWW();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Leaves patchModels untouched, so this feature contributes no patches.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.CUPOM_PROMOCIONAL;
    }
}
