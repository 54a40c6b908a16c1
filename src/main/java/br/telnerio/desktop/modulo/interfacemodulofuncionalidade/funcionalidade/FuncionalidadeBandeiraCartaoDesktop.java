/*
 * Resolves the card-brand menu entry. Code 1000017 opens a new BandeiraCartaoWW window, any other
 * code leaves the window null, and in both cases the result comes from getChamadaMenu. Patches are
 * ignored and the license feature is BANDEIRA_CARTAO.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.pdv.ww.BandeiraCartaoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeBandeiraCartaoDesktop implements InterfaceFuncionalidadeDesktop {

    /* (non-Javadoc)
     * @see br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop#getPrograma(int)
     */
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {

        BandeiraCartaoWW janela = null;

        switch (codigoPrograma) {
            case 1000017:
                janela = new BandeiraCartaoWW();
                break;
            default:
                break;
        }

        return getChamadaMenu(codigoPrograma, janela, null);
    }

    /**
     * Empty, so patch models passed here are not used by this feature.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModel) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.BANDEIRA_CARTAO;
    }

}
