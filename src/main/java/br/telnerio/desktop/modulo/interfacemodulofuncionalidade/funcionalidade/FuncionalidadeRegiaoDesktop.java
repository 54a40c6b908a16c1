/*
 * Resolves program code 65 to a new RegiaoEntidadeWW and wraps it with the inherited
 * getChamadaMenu. It adds no patches and reports Funcionalidade.REGIAO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.entidade.ww.RegiaoEntidadeWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeRegiaoDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(final int codigoPrograma) throws UnicoMensagemUsuarioException {
        // Declared as RegiaoEntidadeWW because it is the only window this functionality opens.
        final RegiaoEntidadeWW janela;
        switch (codigoPrograma) {
            case 65:
                janela = new RegiaoEntidadeWW();
                break;
            // Other codes pass null to getChamadaMenu together with the unchanged code.
            default:
                janela = null;
                break;
        }
        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.REGIAO;
    }
}
