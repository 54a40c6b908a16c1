/*
 * Opens the financial-document discount window for the discount licence feature. getPrograma maps
 * the id to that window and wraps it with the inherited getChamadaMenu; carregarPatchs adds
 * nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.financeiro.ww.DescontoDocumentoFinanceiroWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeDescontoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        DescontoDocumentoFinanceiroWW janelaPrincipal = null;
        // Only id 1327 builds DescontoDocumentoFinanceiroWW. For any other id the window stays
        // null and is passed on unchanged.
        switch (idFuncionalidade) {
            case 1327: janelaPrincipal = new DescontoDocumentoFinanceiroWW();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Leaves patchModels as it is, so this feature registers no patches.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {}

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.DESCONTO;
    }
}
