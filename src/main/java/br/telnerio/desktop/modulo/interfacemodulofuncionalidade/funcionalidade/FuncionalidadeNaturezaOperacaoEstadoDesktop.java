/*
 * Binds menu code 1000015 to a new NaturezaOperacaoEstadoWW, reported under the CFOP_ESTADO
 * functionality, and returns it through getChamadaMenu; patch loading does nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.notafiscal.ww.NaturezaOperacaoEstadoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeNaturezaOperacaoEstadoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(
            int funcionalidade) throws
            UnicoMensagemUsuarioException {

        NaturezaOperacaoEstadoWW j = null;
        // The switch has one case, so every other code, such as 1000016, reaches getChamadaMenu
        // with j still null.
        switch (funcionalidade) {
            case 1000015:
                j = new NaturezaOperacaoEstadoWW();
                break;
        }

        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.CFOP_ESTADO;
    }
}
