/*
 * Starts the scale-export transaction for the scale-export licence feature. getPrograma builds the
 * transaction for its single id and hands it to the inherited getChamadaMenu, while no patches are
 * registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.util.ExportarBalancaTransacao;

import java.util.List;

public class FuncionalidadeExportarBalancaDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        ExportarBalancaTransacao janelaPrincipal = null;
        // Only id 506 creates ExportarBalancaTransacao. Any other id keeps the variable null, and
        // it is forwarded to getChamadaMenu as it is.
        switch (idFuncionalidade) {
            case 506: janelaPrincipal = new ExportarBalancaTransacao();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Leaves the list untouched, so this feature contributes no patches.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.EXPORTAR_BALANCA;
    }
}
