/*
 * Serves the monthly average-cost licence feature with two screens: an editing window and a report
 * view. getPrograma picks one of them by feature id, and the inherited getChamadaMenu wraps the
 * choice into the returned menu call.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.custo.relatorio.CustoMedioMensalRelatorioView;
import br.telnerio.desktop.modulo.custo.ww.CustoMedioMensalWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class FuncionalidadeCustoMedioMensalDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        // Declared as Janela so that the switch can assign either of two unrelated window classes
        // to the same variable.
        Janela janelaPrincipal = null;
        // 1325 gives the CustoMedioMensalWW window and 1326 gives the report view. Any other id
        // leaves the variable null, and that null is still passed to getChamadaMenu.
        switch (idFuncionalidade) {
            case 1325: janelaPrincipal = new CustoMedioMensalWW();
                break;
            case 1326: janelaPrincipal = new CustoMedioMensalRelatorioView();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Adds nothing to the list, because this feature has no patches.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.CUSTO_MEDIO_MENSAL;
    }
}
