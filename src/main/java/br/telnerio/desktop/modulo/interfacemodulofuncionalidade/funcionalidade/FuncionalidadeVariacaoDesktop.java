/*
 * Serves menu program 47 of the variation feature by building a VariacaoTemplateWW and handing it
 * to getChamadaMenu. Any other id forwards a null window, and getFuncionalidade reports VARIACAO
 * as the feature these programs belong to.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.ww.VariacaoTemplateWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

@SuppressWarnings("unused")
public class FuncionalidadeVariacaoDesktop implements InterfaceFuncionalidadeDesktop {
    public ChamadaMenu getPrograma(int idPrograma)
            throws UnicoMensagemUsuarioException {


        VariacaoTemplateWW view = null;

        switch (idPrograma) {

            case 47:
                view = new VariacaoTemplateWW();
                break;
        }

        return getChamadaMenu(idPrograma, view, null);
    }

    /**
     * Empty body: the received patch list is neither read nor extended.
     */
    public void carregarPatchs(java.util.List<PatchModel> patchs) {
    }
    
    public Funcionalidade getFuncionalidade() {
		return Funcionalidade.VARIACAO;
	}
}
