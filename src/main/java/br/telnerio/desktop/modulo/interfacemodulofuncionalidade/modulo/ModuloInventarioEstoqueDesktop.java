/*
 * Registers the stock-inventory module, which adds no patches and maps a single menu code, 1328,
 * to the inventory movement window.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

public class ModuloInventarioEstoqueDesktop implements InterfaceModuloDesktop {

    @Override
    public Modulo getModulo() {
        return Modulo.INVENTARIO_ESTOQUE;
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchVo) {
    }

    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
        // Declared as the concrete window class because only one code is handled. Any code other
        // than 1328 leaves it null, and getChamadaMenu then gets a null window and action.
        InventarioMovimentacaoWW window = null;
        switch (codigo) {
            case 1328 :
                window = new InventarioMovimentacaoWW();
                break;
            default: break;
        }
        
        return getChamadaMenu(codigo,window, null);
    }

    

}
