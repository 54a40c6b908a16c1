/*
 * Maps code 1117 to an InventarioSintegraWW and code 1103 to a SintegraView, each built new per
 * call. It returns what getChamadaMenu builds from the chosen window, or from null when the code
 * is unknown. No patches are added, and the module reported is Modulo.SINTEGRA.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sped.fiscal.InventarioSintegraWW;
import br.telnerio.desktop.sped.sintegra.SintegraView;

import java.util.List;

public class ModuloSintegraDesktop implements InterfaceModuloDesktop {

    @Override
    public ChamadaMenu getPrograma(final int codigo) throws UnicoMensagemUsuarioException {

        // Declared as the common Janela type so that both window classes fit one variable.
        Janela janela = null;

        switch (codigo) {

            case 1117:
                janela = new InventarioSintegraWW();
                break;

            case 1103:

                janela = new SintegraView();
                break;

        }

        return getChamadaMenu(codigo, janela, null);
    }

    @Override
    public void carregarPatchs(final List<PatchModel> patches) {
    }

    @Override
    public Modulo getModulo() {
        return Modulo.SINTEGRA;
    }

}
