/*
 * Maps menu code 7 to a new ServicoWW and returns the ChamadaMenu that getChamadaMenu builds for
 * it; any other code passes a null window. The class adds no patches and reports Modulo.PRODUTO as
 * its module.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.ServicoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

public class ModuloServicoDesktop implements InterfaceModuloDesktop {

    @Override
    public ChamadaMenu getPrograma(final int codigo) throws UnicoMensagemUsuarioException {

        // Typed as ServicoWW because that is the only window this module builds.
        ServicoWW wwMenu = null;

        switch (codigo) {

            case 7:
                wwMenu = new ServicoWW();
                break;

        }

        return getChamadaMenu(codigo, wwMenu, null);
    }

    @Override
    public void carregarPatchs(final List<PatchModel> patches) {
    }

    @Override
    public Modulo getModulo() {
        return Modulo.PRODUTO;
    }

}
