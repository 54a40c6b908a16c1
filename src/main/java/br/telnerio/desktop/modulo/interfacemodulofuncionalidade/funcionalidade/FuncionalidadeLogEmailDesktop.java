/*
 * Provides the single menu entry of the LOG_EMAIL functionality: code 540 creates a LogEmailWW,
 * and getChamadaMenu turns it into the returned menu call. carregarPatchs adds nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.ferramentas.ww.LogEmailWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeLogEmailDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {

        LogEmailWW j = null;
        // Codes other than 540 match no case, so a null window is handed to getChamadaMenu.
        switch (funcionalidade) {
            case 540:
                j = new LogEmailWW();
                break;
        }

        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.LOG_EMAIL;
    }
}
