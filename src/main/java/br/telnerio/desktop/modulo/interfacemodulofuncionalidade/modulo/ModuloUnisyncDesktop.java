/*
 * Registers the Unisync module, which adds no patches and maps menu code 1004 to the Unisync point
 * window. Every other code yields a ChamadaMenu built from a null window and action.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.unisync.view.UnisyncPontoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

public class ModuloUnisyncDesktop implements InterfaceModuloDesktop {
    
    @Override
    public Modulo getModulo() {
        return Modulo.UNISYNC;
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchVo) {
    }

    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
        UnisyncPontoWW window = null;
        switch (codigo) {
            case 1004 :
                // Each call with code 1004 creates a new window, and nothing is kept between
                // calls.
                window = new  UnisyncPontoWW();
                break;
            default: break;
        }
        
        return getChamadaMenu(codigo,window, null);
    }

    

}
