/*
 * Opens the contact-type registration window for the entity-contacts licence feature. The id given
 * to getPrograma selects the window, which is then wrapped by the inherited getChamadaMenu; no
 * patches are registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.crm.ww.TipoContatoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeContatoEntidadeDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        TipoContatoWW janelaPrincipal = null;

        // Id 1209 is the single recognised case. For any other id the window stays null and is
        // still passed to getChamadaMenu, together with a null third argument.
        switch (idFuncionalidade) {
            case 1209: // Cadastro de tipo de contato
                janelaPrincipal = new TipoContatoWW();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janelaPrincipal, null);
    }

    /**
     * Adds nothing to patchModels, because this feature has no patches to register.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.CONTATOS_ENTIDADE;
    }
}
