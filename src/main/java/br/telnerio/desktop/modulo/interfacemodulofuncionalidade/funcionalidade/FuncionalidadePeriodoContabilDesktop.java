/*
 * Serves the PERIODO_CONTABIL functionality: menu code 1318 creates a PeriodoContabilWW, which
 * getChamadaMenu wraps as the returned menu call. carregarPatchs leaves its list as it received
 * it.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.contabilidade.ww.PeriodoContabilWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

/**
 * Todo o mapeamento das WW's e telas relacionadas
 * a fucnionalidade Periodo Contabil deve vir aqui.
 *
 */
public class FuncionalidadePeriodoContabilDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
        PeriodoContabilWW j = null;
        // A single case handles 1318; any other code leaves the switch with j null, and that null
        // goes to getChamadaMenu.
        switch (funcionalidade) {
            case 1318:
                j = new PeriodoContabilWW();
                break;

        }
        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.PERIODO_CONTABIL;
    }
}
