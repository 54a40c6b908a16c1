/*
 * Resolves program code 1401 to a new PrecificacaoView and hands it, with the code, to the
 * inherited getChamadaMenu. getFuncionalidade links this to Funcionalidade.PRECIFICAO, and
 * carregarPatchs adds nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.preco.ww.PrecificacaoView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadePrecificacaoDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {
        // Typed as PrecificacaoView rather than Janela because only one window class is possible
        // here.
        final PrecificacaoView janela;

        switch (codigoPrograma) {
            case 1401:
                janela = new PrecificacaoView();
                break;
            // Any code other than 1401 gives a null window, which is still passed to
            // getChamadaMenu.
            default:
                janela = null;
        }
        return getChamadaMenu(codigoPrograma, janela, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {

    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.PRECIFICAO;
    }
}
