/*
 * Starts a system-import transaction for the system-converter licence feature. getPrograma builds
 * the transaction only for its known id and hands it to the inherited getChamadaMenu, while
 * carregarPatchs contributes no patches.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.importacao.ww.ImportacaoSistemaTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeConversorSistemaDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        ImportacaoSistemaTransacao importacaoSistemaTransacao = null;
        // Only id 1387 creates an ImportacaoSistemaTransacao. Any other id leaves the variable
        // null, and that null reaches getChamadaMenu as the window argument.
        switch (idFuncionalidade) {
            case 1387:  importacaoSistemaTransacao = new ImportacaoSistemaTransacao(); 
                        break;
        }
        return this.getChamadaMenu(idFuncionalidade, importacaoSistemaTransacao, null);
    }

    /**
     * Leaves the list unchanged, since this feature registers no patch entries.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.CONVERSOR_SISTEMAS;
    }
}
