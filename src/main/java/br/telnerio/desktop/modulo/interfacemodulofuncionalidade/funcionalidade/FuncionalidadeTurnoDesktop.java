/*
 * Links the shift feature (TURNO) to its single screen: menu program 133 opens VendasPorTurnoView,
 * which getPrograma passes with the id to getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.vendas.relatorio.VendasPorTurnoView;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

@SuppressWarnings("unused")
public class FuncionalidadeTurnoDesktop implements InterfaceFuncionalidadeDesktop {
    public br.telnerio.desktop.sistema.ChamadaMenu getPrograma(int idPrograma)
            throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {


        // Left null when idPrograma is not 133, and the null is forwarded unchanged to
        // getChamadaMenu.
        VendasPorTurnoView view = null;

        switch (idPrograma) {

            case 133: view = new VendasPorTurnoView();
                break;
        }
        return getChamadaMenu(idPrograma, view, null);
    }

    /**
     * Receives the patch list but adds nothing, so this feature contributes no patches.
     */
    public void carregarPatchs(java.util.List<PatchModel> patchs) {

    }
    
    public Funcionalidade getFuncionalidade() {
		return Funcionalidade.TURNO;
	}
}
