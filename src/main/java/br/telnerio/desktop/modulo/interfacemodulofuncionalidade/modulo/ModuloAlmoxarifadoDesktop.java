/*
 * Opens the warehouse module's requisition window for menu programs 808 and 816. The constructor
 * mode comes from the program id and, for 816, from whether the logged-in user is an
 * administrator; getModulo ties these programs to ALMOXARIFADO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.modulo.almoxarifado.ww.RequisicaoAlmoxarifadoWW;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

@SuppressWarnings("unused")
public class ModuloAlmoxarifadoDesktop implements InterfaceModuloDesktop {
    public br.telnerio.desktop.sistema.ChamadaMenu getPrograma(int idPrograma)
            throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        RequisicaoAlmoxarifadoWW view = null;

        switch (idPrograma) {
            case 808:
                // Program 808 always uses mode 0, whatever the user's role.
                view = new RequisicaoAlmoxarifadoWW(0);
                break;
            case 816:
                view = new RequisicaoAlmoxarifadoWW(1);
                // For 816 the mode-1 window is replaced by a mode-2 one when the context user is
                // an administrator, so an administrator gets RequisicaoAlmoxarifadoWW(2) and
                // anyone else gets (1). Contexto must hold a user here, or isAdministrador()
                // fails.
                if (Contexto.getInstance().getUsuario().isAdministrador()){
                    view = new RequisicaoAlmoxarifadoWW(2);
                }
                break;
        }
        return getChamadaMenu(idPrograma, view, null);
    }

    public void carregarPatchs(java.util.List<PatchModel> patchs) {

    }
    
    public Modulo getModulo() {
		return Modulo.ALMOXARIFADO;
	}  
}
