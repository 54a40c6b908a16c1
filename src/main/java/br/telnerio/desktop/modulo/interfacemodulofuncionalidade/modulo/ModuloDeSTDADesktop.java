/*
 * Routes two functionality codes to their windows, 1115 to SedifSnView and 1434 to
 * ParametroSedifSnTransacao, through the interface's getChamadaMenu. No patches are registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sped.sedifsn.ParametroSedifSnTransacao;
import br.telnerio.desktop.sped.sedifsn.SedifSnView;

import java.util.List;

public class ModuloDeSTDADesktop implements InterfaceModuloDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
        Janela janela = null;
        // An unmatched code leaves janela null when it reaches getChamadaMenu.
        switch (funcionalidade) {
        case 1115:
            janela = new SedifSnView();
            break;

        case 1434:
            janela = new ParametroSedifSnTransacao();
            break;
        }
        return getChamadaMenu(funcionalidade, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {
    }

    @Override
    public Modulo getModulo() {
        // Reports no Modulo, so callers of getModulo get null here. Each other module class shown
        // names a Modulo constant.
        return null;
    }

}
